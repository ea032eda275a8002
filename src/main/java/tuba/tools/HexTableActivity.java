/*
 * Hosts the hex editor screen. A navigation drawer lists the opened file names, and the content
 * frame shows one HexViewerFragment per file, tagged with that file name. The action bar title
 * holds the current file name and serves as the key for the fragment lookup and for the
 * ProviderManager lookup of the edited file. Menu items start file browsing, saving, searching and
 * other work, and browser results come back through onActivityResult as request codes that are
 * turned into posted runnables. The opened-file list and the title are saved in
 * onSaveInstanceState and read back in onCreate under the same keys.
 */
package tuba.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import tuba.tools.edit.ProviderManager;
import tuba.tools.edit.UndoableFile;
import tuba.tools.filebrowser.HexViewerFragment;
import tuba.tools.shell.RootHelper;
import tuba.tools.ui.GoToOffsetDialog;
import tuba.tools.ui.SearchDialog;
import tuba.tools.ui.ValueInputDialog;

/**
 * Hex table for the Hex Editor component.
 * 
 */
public class HexTableActivity extends SherlockFragmentActivity
      implements AdapterView.OnItemClickListener {

   /** Handler for posting work after an activity result. */
   private Handler handler = new Handler();

   /** Layout for displaying the list of opened files. */
   DrawerLayout drawerLayout;

   /** List of opened files. */
   ListView fileList;

   /** Toggle for the navigation drawer. */
   private ActionBarDrawerToggle drawerToggle;

   /**
    * Gets the current UndoableFile.
    * 
    * @return the current UndoableFile.
    */
   final UndoableFile getCurrentFile() {
      UndoableFile file = null;
      final String title = getSupportActionBar().getTitle().toString();
      // Returns null when the title text is the literal string "null" or when the provider lookup
      // throws; the exception is only printed.
      if (!title.equals("null")) {
         try {
            file = ProviderManager.getInstance().getProvider(title);
         } catch (final Exception e) {
            e.printStackTrace();
         }
      }
      return file;
   }

   /**
    * Opens an existing file for viewing/editing.
    * 
    * @param fileName
    *           name of the file to open.
    */
   final void openFile(final String fileName) {
      // A name that ProviderManager already holds needs no reload and is switched to directly.
      if (ProviderManager.getInstance().hasProvider(fileName)) {
         showFragment(fileName);
      } else {
         // When trying to open a new file, first wait for that file to load.
         new LoadTableTask(this).execute(new String[] {fileName});
      }
   }

   /**
    * Gets the hex viewer fragment.
    * 
    * @return the hex viewer fragment.
    */
   final HexViewerFragment getCurrentFragment() {
      HexViewerFragment fragment = null;
      if (getSupportActionBar().getTitle() != null) {
         final String title = getSupportActionBar().getTitle().toString();
         // Fragments are added with the file name as their tag, so the title finds the fragment of
         // the shown file; the result is null when there is no title or no fragment with that tag.
         fragment = (HexViewerFragment) getSupportFragmentManager()
               .findFragmentByTag(title);
      }
      return fragment;
   }

   /**
    * Switches between different hex viewer fragments.
    * 
    * @param filename
    *           name of file to show.
    */
   final void showFragment(final String filename) {
      // Each switch is one transaction: detach the shown fragment, attach or add the target, then
      // commit.
      final FragmentTransaction t = getSupportFragmentManager()
            .beginTransaction();

      final HexViewerFragment shown = getCurrentFragment();

      if (shown != null) {
         t.detach(shown);
      }

      // The title must change before the second lookup, since getCurrentFragment finds fragments
      // by title; the first lookup used the old title to find the fragment to detach.
      getSupportActionBar().setTitle(filename);

      HexViewerFragment fragment = getCurrentFragment();
      // A name seen for the first time gets a new fragment with the name in its arguments, added
      // under the name as tag; a name seen before reattaches its detached fragment. If the target
      // is the one already shown, it is detached and attached again in this same transaction.
      if (fragment == null) {
         final Bundle args = new Bundle();
         args.putString("TableFragment.file_name", filename);
         fragment = (HexViewerFragment) Fragment
               .instantiate(this, HexViewerFragment.class.getName(), args);

         t.replace(ViewIds.CONTENT_FRAME, fragment, filename);
      } else {
         t.attach(fragment);
      }
      t.commit();

      // The placeholder view is hidden once any file is shown.
      findViewById(ViewIds.EMPTY_VIEW).setVisibility(
            View.GONE);
   }

   /**
    * Shows the save diff file dialog.
    * 
    * @param filename
    *           name to prefill.
    */
   final void showSaveDiffDialog(final String filename) {
      // FileNameDialog reads the name under this key in onCreate to prefill its field. Its OK
      // button calls SaveDiffDialogListener, and the button inside its view calls
      // BrowseSaveDiffListener with the same name.
      final Bundle args = new Bundle();
      args.putString("SelectFileDialog.file_name", filename);
      final FileNameDialog df = new FileNameDialog();
      df.setArguments(args);
      df.setPositiveListener(new SaveDiffDialogListener(this, df));
      df.setNeutralListener(new BrowseSaveDiffListener(this, filename));
      df.show(getSupportFragmentManager(), "SelectFileDialog");
   }

   /**
    * Shows open file dialog.
    * 
    * @param filename
    *           name to prefill.
    */
   final void showSaveAsDialog(final String filename) {
      // Same dialog setup as showSaveDiffDialog but with the save-as listeners; both dialogs use
      // the "SelectFileDialog" tag.
      final Bundle args = new Bundle();
      args.putString("SelectFileDialog.file_name", filename);
      final FileNameDialog df = new FileNameDialog();
      df.setArguments(args);
      df.setPositiveListener(new SaveAsDialogListener(this, df));
      df.setNeutralListener(new BrowseSaveAsListener(this, filename));
      df.show(getSupportFragmentManager(), "SelectFileDialog");
   }

   /**
    * Starts the file browsing activity.
    * 
    * @param reqid
    *           request id.
    * @param defaultFilename
    *           default file name to prefill with.
    */
   protected void startFileBrowser(final int reqid,
         final String defaultFilename) {
      // The request id travels both as the "req_id" extra and as the request code, and
      // onActivityResult dispatches on the code. Only the last path segment is passed, so
      // "/sdcard/data/a.bin" prefills "a.bin".
      final Intent intent = new Intent(this, FileBrowserActivity.class);
      intent.putExtra("req_id", reqid);
      if (defaultFilename != null) {
         intent.putExtra("file_name",
               new File(defaultFilename).getName());
      }
      startActivityForResult(intent, reqid);
   }

   @Override
   public void onActivityResult(final int requestCode, final int resultCode,
         final Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      // The chosen name comes back in the "file_name" extra; a null intent, missing extras or an
      // empty name leaves nothing to do.
      String extra = null;
      if (intent != null) {
         if (intent.getExtras() != null) {
            extra = intent.getExtras().getString("file_name");
         }
      }

      // Codes 1 and 2 match the open and load-diff browser requests made in onOptionsItemSelected.
      // Each case posts a runnable to the handler, so the work runs on the main thread after this
      // callback has returned rather than inside it.
      switch (requestCode) {

         case 1:
            if (!TextUtils.isEmpty(extra)) {
               handler.post(new OpenFileRunnable(this, extra));
            }
            break;

         case 2:
            if (!TextUtils.isEmpty(extra)) {
               handler.post(new LoadDiffRunnable(this, extra));
            }
            break;

         case 3:
            if (!TextUtils.isEmpty(extra)) {
               handler.post(new ShowSaveDiffDialogRunnable(this, extra));
            }
            break;

         case 4: {
            if (!TextUtils.isEmpty(extra)) {
               handler.post(new ShowSaveAsDialogRunnable(this, extra));
            }
         }

         default:
            break;
      }
   }

   @Override
   public void onConfigurationChanged(final Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // The drawer toggle must receive configuration changes to keep its indicator in step.
      drawerToggle.onConfigurationChanged(newConfig);
   }

   @Override
   protected void onCreate(final Bundle b) {
      super.onCreate(b);

      // ProviderManager state is restored from the same bundle that onSaveInstanceState filled,
      // before any file is looked up.
      setContentView(LayoutIds.ACTIVITY_HEX_TABLE);
      ProviderManager.getInstance().restoreState(b);

      final ActionBar ab = getSupportActionBar();

      drawerLayout = (DrawerLayout) findViewById(ViewIds.DRAWER_LAYOUT);

      drawerToggle = new NavigationDrawerToggle(this, this, drawerLayout,
            DrawableIds.DRAWER_ICON, StringIds.DRAWER_OPEN,
            StringIds.DRAWER_CLOSE);

      drawerLayout.setDrawerListener(drawerToggle);

      drawerLayout.setDrawerShadow(DrawableIds.DRAWER_SHADOW, Gravity.LEFT);
      // The drawer starts locked closed and is unlocked only when restored files exist; closing
      // the last file locks it again.
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

      fileList = (ListView) findViewById(ViewIds.DRAWER_LIST);
      // A null bundle means a fresh start: the list is empty, and a file given as the intent's
      // data URI is opened by its path.
      if (b == null) {
         fileList.setAdapter(
               new ArrayAdapter<String>(this, LayoutIds.DRAWER_LIST_ITEM,
                     ViewIds.LIST_ITEM_TEXT));

         final Uri uri = getIntent().getData();
         if (uri != null) {
            // getPath decodes percent escapes, so a name containing a space arrives as a space.
            openFile(uri.getPath());
         }
      } else {
         // On recreation the saved names and title come back; with at least one file, the home
         // button and drawer are enabled again.
         final ArrayList<String> files = b
               .getStringArrayList("opened_files");
         if (files != null && !files.isEmpty()) {
            findViewById(ViewIds.EMPTY_VIEW)
                  .setVisibility(View.GONE);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
         }
         fileList.setAdapter(
               new ArrayAdapter<String>(this, LayoutIds.DRAWER_LIST_ITEM,
                     ViewIds.LIST_ITEM_TEXT, files));
         ab.setTitle(b.getString("title"));
      }
      fileList.setOnItemClickListener(this);

   }

   @Override
   public boolean onCreateOptionsMenu(final Menu menu) {
      final boolean res = super.onCreateOptionsMenu(menu);

      // The menu depends on whether any file is open; supportInvalidateOptionsMenu after the last
      // file is closed makes this run again and pick the empty menu.
      final ListAdapter adapter = fileList.getAdapter();
      if (adapter != null && !adapter.isEmpty()) {
         getSupportMenuInflater().inflate(MenuIds.MENU_WITH_FILES,
               menu);
      } else {
         getSupportMenuInflater().inflate(MenuIds.MENU_EMPTY,
               menu);
      }
      return res;
   }

   @Override
   public void onItemClick(final AdapterView parent, final View view,
         final int position, final long id) {
      // The tapped name is opened like a browsed one, reusing its provider if it is already
      // loaded.
      openFile((String) fileList.getAdapter().getItem(position));
      drawerLayout.closeDrawer(Gravity.LEFT);
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem item) {
      final int id = item.getItemId();
      boolean result = true;

      // The home button toggles the left drawer.
      if (id == android.R.id.home) {
         if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
         } else {
            drawerLayout.openDrawer(Gravity.LEFT);
         }
      } else if (id == ViewIds.MENU_UNDO) {
         // After an undo the hex table is invalidated so it redraws.
         final UndoableFile file = getCurrentFile();
         if (file != null) {
            file.undo();
            getCurrentFragment().getHexTable().invalidate();
         }
      } else if (id == ViewIds.MENU_SEARCH) {
         if (getCurrentFile() != null) {
            final SearchDialog df = new SearchDialog();
            df.setListener(new SearchCallback(this));
            df.show(getSupportFragmentManager(), ValueInputDialog.className);
         }
      } else if (id == ViewIds.MENU_OPEN) {
         // Request code 1 comes back to onActivityResult as an open request.
         startFileBrowser(1, null);
      } else if (id == ViewIds.MENU_SAVE) {
         if (getCurrentFile() != null) {
            // Save runs as a task with no arguments and is skipped when no file is current.
            new SaveFileTask(this).execute(new String[0]);
         }
      } else if (id == ViewIds.MENU_SAVE_AS) {
         final UndoableFile file = getCurrentFile();
         if (file != null) {
            showSaveAsDialog(file.getPath());
         }
      } else if (id == ViewIds.MENU_SETTINGS) {
         // Code 5 has no case in onActivityResult, so the settings result is ignored there.
         final Intent intent = new Intent(this, HexPreferencesActivity.class);
         intent.putExtra("req_id", 5);
         startActivityForResult(intent, 5);
      } else if (id == ViewIds.MENU_CLOSE) {
         // Closing works on the fragment in the content frame: its provider and list entry are
         // dropped and the fragment is removed.
         final HexViewerFragment fragment = (HexViewerFragment) getSupportFragmentManager()
               .findFragmentById(ViewIds.CONTENT_FRAME);
         if (fragment != null) {
            final String filename = fragment.getFileName();
            ProviderManager.getInstance().removeProvider(filename);

            final ArrayAdapter<String> adapter = (ArrayAdapter<String>) fileList
                  .getAdapter();
            adapter.remove(filename);
            adapter.notifyDataSetChanged();
            final FragmentTransaction ft = getSupportFragmentManager()
                  .beginTransaction();
            ft.remove(fragment);
            if (adapter.getCount() == 0) { // No files left.
               findViewById(ViewIds.EMPTY_VIEW)
                     .setVisibility(View.VISIBLE);
               getSupportActionBar().setDisplayHomeAsUpEnabled(false);
               getSupportActionBar().setHomeButtonEnabled(false);
               drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
               getSupportActionBar().setTitle(StringIds.APP_NAME);
               supportInvalidateOptionsMenu();
            } else {
               // Otherwise the last remaining entry is shown; with [a, b, c] and c closed, the
               // count is 2 and getItem(1) shows b. This showFragment commits before ft removes
               // the closed fragment.
               showFragment(adapter.getItem(adapter.getCount() - 1));
            }
            ft.commit();
         }
      } else if (id == ViewIds.MENU_LOAD_DIFF) {
         final UndoableFile file = getCurrentFile();
         if (file != null) {
            // Picking another file while edits are unsaved asks first; BrowseLoadDiffListener
            // handles the yes answer.
            if (file.hasUnsavedEdits()) {
               new AlertDialog.Builder(this)
                     .setMessage(getString(StringIds.UNSAVED_EDITS_WARNING))
                     .setPositiveButton(
                           getString(android.R.string.yes),
                           new BrowseLoadDiffListener(this))
                     .setNegativeButton(getString(android.R.string.no), null)
                     .show();
            } else {
               // Request code 2 comes back to onActivityResult as a load-diff request.
               startFileBrowser(2, null);
            }
         }
      } else if (id == ViewIds.MENU_SAVE_DIFF) {
         final UndoableFile file = getCurrentFile();
         if (file == null) {
            // No file open, nothing to save.
         } else if (!file.hasEdits()) {
            // A file with no edits has nothing to write, so only a toast is shown.
            Toast.makeText(this, StringIds.NO_EDITS,
                  Toast.LENGTH_LONG).show();
         } else {
            // The suggested diff name appends ".diff" to the file path, so "/sdcard/x.bin" becomes
            // "/sdcard/x.bin.diff".
            final String filename = file.getPath() + ".diff";
            showSaveDiffDialog(filename);
         }
      } else if (id == ViewIds.MENU_GO_TO) {
         final UndoableFile file = getCurrentFile();
         if (file != null) {
            // The callback keeps the file that is current at this moment.
            final GoToOffsetDialog df = new GoToOffsetDialog();
            df.setListener(new GoToOffsetCallback(this, file));
            df.show(getSupportFragmentManager(), ValueInputDialog.className);
         }
      } else {
         result = super.onOptionsItemSelected(item);
      }

      return result;
   }

   @Override
   protected void onPostCreate(final Bundle savedInstanceState) {
      // syncState runs after onCreate has restored state, so the toggle indicator matches the
      // drawer.
      super.onPostCreate(savedInstanceState);
      drawerToggle.syncState();
   }

   @Override
   protected void onResume() {
      super.onResume();

      // The terminal uses the root_access preference, false when unset; an IOException here is
      // only printed, so the screen still opens.
      try {
         // If no terminal is opened, start one now.
         if (!RootHelper.getInstance().hasTerminal()) {
            RootHelper.getInstance().startTerminal(PreferenceManager
                  .getDefaultSharedPreferences(this)
                  .getBoolean("root_access", false));
         }
      } catch (final IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Saves the opened files and the current title.
    */
   @Override
   protected void onSaveInstanceState(final Bundle out) {
      // Names are stored in list order under "opened_files" and the title under "title", the keys
      // onCreate reads back; a null title is not stored.
      final ListAdapter adapter = fileList.getAdapter();
      final ArrayList<String> files = new ArrayList<String>(adapter.getCount());
      for (int i = 0; i < adapter.getCount(); i++) {
         files.add((String) adapter.getItem(i));
      }
      out.putStringArrayList("opened_files", files);
      if (getSupportActionBar().getTitle() != null) {
         out.putString("title",
               getSupportActionBar().getTitle().toString());
      }
      // Provider state goes into the same bundle so restoreState in onCreate finds it.
      ProviderManager.getInstance().saveState(out);
      super.onSaveInstanceState(out);
   }

   @Override
   protected void onStart() {
      super.onStart();
      // Screen start and stop are reported to EasyTracker in pairs.
      EasyTracker.getInstance().activityStart(this);
   }

   @Override
   protected void onStop() {
      super.onStop();
      EasyTracker.getInstance().activityStop(this);
   }
}
