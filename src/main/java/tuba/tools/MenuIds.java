package tuba.tools;

/**
 * Menu resource ids.
 */
public final class MenuIds {
   /**
    * These values have to equal the ids in the packaged resources.
    */
   public static final int MENU_SELECTION = 0x7f0e0002;
   /** Menu shown while files are open. */
   public static final int MENU_WITH_FILES = 0x7f0e0004;
   /** Menu shown when no file is open. */
   public static final int MENU_EMPTY = 0x7f0e0005;
   public static final int MENU_FILE_BROWSER = 0x7f0e0006;
}
