/*
 * Copies the app's view and menu item ids from the generated R.id fields into named constants, so
 * views and menu entries can be looked up through this class; the values are whatever the build
 * assigned.
 */
package tuba.tools;

/**
 * View and menu item ids.
 */
public final class ViewIds {
   public static final int SPLASH_STATUS = R.id.splash_status;
   public static final int DRAWER_LAYOUT = R.id.drawer_layout;
   public static final int DRAWER_LIST = R.id.drawer_list;
   public static final int CONTENT_FRAME = R.id.content_frame;
   public static final int EMPTY_VIEW = R.id.empty_view;
   public static final int LIST_ITEM_TEXT = R.id.list_item_text;
   public static final int FILE_ICON = R.id.file_icon;
   /**
    * FILE_NAME points at file_name_text, while the lower-case file_name further down points at a
    * separate id, file_name; the two are not interchangeable.
    */
   public static final int FILE_NAME = R.id.file_name_text;
   public static final int FILE_NAME_EDIT = R.id.file_name_edit;
   public static final int FILE_NAME_BUTTON = R.id.file_name_button;
   public static final int MENU_OPEN = R.id.menu_open;
   public static final int MENU_UNDO = R.id.menu_undo;
   public static final int MENU_SEARCH = R.id.menu_search;
   public static final int MENU_GO_TO = R.id.menu_go_to;
   /** Save in place. */
   public static final int MENU_SAVE = R.id.menu_save;
   /** Save as a copy. */
   public static final int MENU_SAVE_AS = R.id.menu_save_as;
   public static final int MENU_SAVE_DIFF = R.id.menu_save_diff;
   /** Load edits from a diff file. */
   public static final int MENU_LOAD_DIFF = R.id.menu_load_diff;
   public static final int MENU_CLOSE = R.id.menu_close;
   /**
    * The settings item's resource name has no menu_ prefix, unlike the entries above it.
    */
   public static final int MENU_SETTINGS = R.id.settings;
   /**
    * From here on, fields keep the resource names' lower-case spelling, apart from hiddenPanel,
    * which maps to hidden_panel.
    */
   public static final int fragment_container = R.id.fragment_container;
   public static final int list_container = R.id.list_container;
   public static final int path = R.id.path;
   /**
    * Shares its name with StringIds.search but holds an R.id value rather than a string id, so the
    * two must not be swapped.
    */
   public static final int search = R.id.search;
   public static final int create = R.id.create;
   public static final int create_type = R.id.create_type;
   public static final int create_file = R.id.create_file;
   public static final int create_directory = R.id.create_directory;
   public static final int file_name = R.id.file_name;
   public static final int hex_view = R.id.hex_view;
   public static final int hex_table = R.id.hex_table;
   public static final int start_handle = R.id.start_handle;
   public static final int end_handle = R.id.end_handle;
   public static final int dim_view = R.id.dim_view;
   public static final int loupe = R.id.loupe;
   public static final int copy = R.id.copy;
   public static final int paste = R.id.paste;
   public static final int insert = R.id.insert;
   public static final int delete = R.id.delete;
   public static final int input_value = R.id.input_value;
   public static final int input_format_group = R.id.input_format_group;
   public static final int input_binary = R.id.input_binary;
   public static final int input_ascii = R.id.input_ascii;
   public static final int input_decimal = R.id.input_decimal;
   public static final int input_only_selected = R.id.input_only_selected;
   public static final int hiddenPanel = R.id.hidden_panel;
   public static final int edit_value = R.id.edit_value;
   public static final int edit_index = R.id.edit_index;
   public static final int edit_previous = R.id.edit_previous;
   public static final int edit_next = R.id.edit_next;
   public static final int edit_save = R.id.edit_save;
   public static final int edit_details = R.id.edit_details;
   public static final int edit_details_arrow = R.id.edit_details_arrow;
   public static final int edit_details_toggle = R.id.edit_details_toggle;
   public static final int edit_mode_group = R.id.edit_mode_group;
   public static final int edit_mode_hex = R.id.edit_mode_hex;
   public static final int edit_mode_decimal = R.id.edit_mode_decimal;
   public static final int edit_mode_ascii = R.id.edit_mode_ascii;
   public static final int edit_length_group = R.id.edit_length_group;
   /**
    * The suffixes 1, 2 and 4 belong only to the resource names; these fields hold ids, not the
    * lengths themselves, so code must map an id to its length.
    */
   public static final int edit_length_1 = R.id.edit_length_1;
   public static final int edit_length_2 = R.id.edit_length_2;
   public static final int edit_length_4 = R.id.edit_length_4;
   public static final int edit_order_group = R.id.edit_order_group;
   /**
    * edit_big_endian and edit_little_endian are two plain ids next to edit_order_group; the field
    * values say nothing about byte order.
    */
   public static final int edit_big_endian = R.id.edit_big_endian;
   public static final int edit_little_endian = R.id.edit_little_endian;
   public static final int min_value = R.id.min_value;
   public static final int max_value = R.id.max_value;
   public static final int current_value = R.id.current_value;
   /**
    * seek_bar, like min_value, max_value and current_value above it, is an id only and carries no
    * range or value.
    */
   public static final int seek_bar = R.id.seek_bar;
}
