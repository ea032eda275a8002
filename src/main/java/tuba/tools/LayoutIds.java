/*
 * Gives each layout resource of the app a named field holding its generated R.layout id, so code
 * can refer to layouts through this class; nothing here inflates or checks them.
 */
package tuba.tools;

/**
 * Layout resource ids.
 */
public final class LayoutIds {
   public static final int SPLASH = R.layout.splash;
   public static final int ACTIVITY_HEX_TABLE = R.layout.activity_hex_table;
   public static final int DRAWER_LIST_ITEM = R.layout.drawer_list_item;
   public static final int DIALOG_FILE_NAME = R.layout.dialog_file_name;
   public static final int FILE_ROW = R.layout.file_row;
   /**
    * The lower-case fields work the same way as the upper-case ones above; only the spelling
    * differs.
    */
   public static final int file_browser = R.layout.file_browser;
   public static final int create_dialog = R.layout.create_dialog;
   public static final int hex_table = R.layout.hex_table;
   public static final int hex_view = R.layout.hex_view;
   public static final int byte_edit_dialog = R.layout.byte_edit_dialog;
   public static final int value_input_dialog = R.layout.value_input_dialog;
   public static final int seek_bar_preference = R.layout.seek_bar_preference;
}
