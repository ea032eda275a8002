/*
 * Holds the app's string resource ids, each copied from the generated R.string field, for use with
 * getString, Toast.makeText and progress dialogs in this package; no text lives here, only the
 * ids.
 */
package tuba.tools;

/**
 * String resource ids.
 */
public final class StringIds {
   public static final int APP_NAME = R.string.app_name;
   public static final int CHECKING_ENVIRONMENT = R.string.checking_environment;
   public static final int ENVIRONMENT_NOT_SUPPORTED = R.string.environment_not_supported;
   public static final int INSTALLING_BUSYBOX = R.string.installing_busybox;
   public static final int STARTING_TERMINAL = R.string.starting_terminal;
   public static final int DRAWER_OPEN = R.string.drawer_open;
   public static final int DRAWER_CLOSE = R.string.drawer_close;
   public static final int FILE_NAME_DIALOG_TITLE = R.string.file_name_dialog_title;
   /**
    * Passed straight to Toast.makeText as a resource id when a search returns no block, so the
    * toast resolves the text itself.
    */
   public static final int NOT_FOUND = R.string.not_found;
   public static final int NO_EDITS = R.string.no_edits;
   /**
    * Its text is followed by " : (#", the found block's start offset in hex and ")".
    */
   public static final int RESULT_FOUND = R.string.result_found;
   public static final int ROOT_ACCESS_FAILED = R.string.root_access_failed;
   public static final int UNSAVED_EDITS_WARNING = R.string.unsaved_edits_warning;
   public static final int choose_position = R.string.choose_position;
   public static final int clipboard_empty = R.string.clipboard_empty;
   public static final int copy_done = R.string.copy_done;
   public static final int deleted = R.string.deleted;
   /** Title of the go-to-offset dialog. */
   public static final int go_to_offset = R.string.go_to_offset;
   public static final int edit_byte_title = R.string.edit_byte_title;
   public static final int empty_here = R.string.empty_here;
   public static final int empty_value = R.string.empty_value;
   public static final int invalid_value = R.string.invalid_value;
   public static final int err_open_file = R.string.err_open_file;
   /**
    * From here on, several fields use camel case while their resource names use underscores, so
    * errorInvalidEditsFile maps to error_invalid_edits_file.
    */
   public static final int errorInvalidEditsFile = R.string.error_invalid_edits_file;
   public static final int errorNoEdits = R.string.error_no_edits;
   public static final int errorSaveFailed = R.string.error_save_failed;
   public static final int errorWriteAccess = R.string.error_write_access;
   public static final int index = R.string.index;
   public static final int no_selection = R.string.no_selection;
   public static final int progress_message = R.string.progress_message;
   public static final int required_field = R.string.required_field;
   public static final int title_create = R.string.title_create;
   public static final int title_file_browser = R.string.title_file_browser;
   public static final int title_insert = R.string.title_insert;
   /** Title of the search dialog. */
   public static final int search = R.string.search;
   /**
    * importDone and operationFailed are followed by " : " and then a file name or an error message
    * in the diff tasks' result toasts.
    */
   public static final int importDone = R.string.import_done;
   public static final int importing = R.string.importing;
   public static final int loadFailed = R.string.load_failed;
   public static final int loadingFile = R.string.loading_file;
   public static final int noOpenFile = R.string.no_open_file;
   /**
    * Used as a String.format pattern, with the file length as its only argument, when a go-to
    * offset is out of range.
    */
   public static final int offsetTooLarge = R.string.offset_too_large;
   public static final int operationFailed = R.string.operation_failed;
   public static final int saveCancelled = R.string.save_cancelled;
   /**
    * saveFailed and saved are followed by a colon, a line break and the error or file name; saved
    * is also shown alone after an in-place save, where no name is given.
    */
   public static final int saveFailed = R.string.save_failed;
   public static final int saved = R.string.saved;
   public static final int saving = R.string.saving;
}
