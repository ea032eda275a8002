package tuba.tools.filebrowser;

/**
 * Interface to implement if a file picked should be delivered to the parent.
 */
public interface PickerTarget
{
}
