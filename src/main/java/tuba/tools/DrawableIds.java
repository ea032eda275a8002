package tuba.tools;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
   /** Drawable given to the drawer layout. */
   public static final int DRAWER_SHADOW = 0x7f02007f;
   /**
    * These values have to equal the ids in the packaged resources.
    */
   public static final int FILE_ICON = 0x7f020082;
   public static final int FOLDER_ICON = 0x7f020083;
   /** Icon of the drawer toggle. */
   public static final int DRAWER_ICON = 0x7f020085;
}
