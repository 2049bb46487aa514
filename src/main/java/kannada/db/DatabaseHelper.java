/*
 * Copies a prebuilt SQLite word database from the app assets into the app's database directory and
 * runs keyboard lookups against it. It also fetches transliteration candidates, from a JSON table
 * when offline and over HTTP when online. copyIfMissing must run before openDatabase, and before
 * the prefix searches can find the file. Results go into lists held by the KeyboardHelper
 * singleton. searchSuggestions and parseSuggestions fill its candidates, and the prefix searches
 * fill its word and id lists in pairs. Network lookups use a TransliterateRequest on the
 * AppController queue, with parseSuggestions and logRequestError as its callbacks.
 */
package kannada.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.teltator.kannadakeyboard.Utils.AppController;

import app.settings.KeyboardHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "kannada.sqlite";
    private final String DATABASE_PATH;
    /**
     * Raising this above the version stored in the file makes the open helper call onUpgrade,
     * which deletes the file.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Set by openDatabase; the prefix searches use getReadableDatabase instead of this field.
     */
    private SQLiteDatabase database;
    private final Context context;

    /**
     * Volley GET request whose body is always decoded as UTF-8, whatever charset the response
     * headers name.
     */
    public static final class TransliterateRequest extends StringRequest {
        TransliterateRequest(String url, Response.Listener<String> success, Response.ErrorListener error) {
            super(Method.GET, url, success, error);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String strUTF8 = new String(response.data, Charset.forName("UTF-8"));
            Log.d(KeyboardHelper.INSTANCE.getStatusPrefix() + " strUTF8", "" + strUTF8);
            // Caching follows the response headers as parsed by HttpHeaderParser.
            return Response.success(strUTF8, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    public DatabaseHelper(Context myContext) {
        super(myContext, DATABASE_NAME, null, DATABASE_VERSION);
        // Kept for the asset access in copyDatabase and the network check in searchSuggestions.
        context = myContext;
        // Every existence check, copy, open and delete uses this path, the directory where the
        // open helper keeps DATABASE_NAME.
        DATABASE_PATH = myContext.getDatabasePath(DATABASE_NAME).getParent() + "/";
        Log.d("Kannada : pakeg", myContext.getPackageName());
        Log.e("Kannada : pakeg", myContext.getPackageName());
    }

    /**
     * Checks only that a file exists at the database path, not that it holds a valid database or
     * the kannada table.
     */
    private final boolean databaseExists() {
        boolean tableExist = false;
        try {
            File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
            tableExist = dbFile.exists();
        } catch (SQLiteException ignored) {
        }
        return tableExist;
    }

    public final void copyIfMissing() {
        if (databaseExists()) {
            Log.v("DB Exists", "db exists");
        }
        if (!databaseExists()) {
            // The open helper creates the database directory and a file here (onCreate adds
            // nothing to it), so copyDatabase can open its output path; close releases that handle
            // before the file is overwritten.
            getReadableDatabase();
            try {
                close();
                copyDatabase();
            } catch (IOException e) {
                // A copy failure is rethrown as an Error, which catch (Exception) blocks in
                // callers do not stop.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Writes the asset named DATABASE_NAME over the file at the database path in chunks of up to
     * 1024 bytes, replacing whatever the file held.
     */
    private final void copyDatabase() throws IOException {
        String outFileName = DATABASE_PATH + DATABASE_NAME;
        FileOutputStream databaseOutputStream = new FileOutputStream(outFileName);
        InputStream databaseInput = this.context.getAssets().open(DATABASE_NAME);
        byte[] buffer = new byte[1024];
        while (true) {
            int length = databaseInput.read(buffer);
            // read returns -1 at the end of the asset, which ends the loop and closes both
            // streams.
            if (length > 0) {
                databaseOutputStream.write(buffer, 0, length);
            } else {
                databaseInput.close();
                databaseOutputStream.flush();
                databaseOutputStream.close();
                return;
            }
        }
    }

    /**
     * A failed delete or any exception is only printed, so callers cannot tell from this method
     * whether the file is gone.
     */
    public final void deleteDatabase() {
        try {
            File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
            if (dbFile.exists()) {
                dbFile.delete();
                System.out.println("delete database file.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, looks str up as a key of the JSON transliteration table and copies that key's array
     * into the shared candidates. Online, clears the candidates and queues an HTTP request whose
     * response fills them later through parseSuggestions.
     */
    public final ArrayList<String> searchSuggestions(String str) {
        KeyboardHelper keyboardHelperObj = KeyboardHelper.INSTANCE;
        Log.d(keyboardHelperObj.getStatusPrefix(), "Entry Search " + str);
        if (!keyboardHelperObj.isNetworkConnected(this.context)) {
            try {
                // Cleared first, so a str that is not a key in the table returns no results.
                keyboardHelperObj.getCandidates().clear();
                // The whole table string is parsed again on every call; getJSONArray throws
                // JSONException when str is absent or its value is not an array, and the catch
                // then leaves the candidates empty.
                JSONArray jsSuggestionsKannada = new JSONObject(keyboardHelperObj.getTransliterationTable()).getJSONArray(str);

                Intrinsics.checkNotNull(jsSuggestionsKannada);
                Log.d("Gujatati", "jsonarray" + jsSuggestionsKannada.length());

                int length = jsSuggestionsKannada.length();
                for (int i = 0; i < length; i++) {
                    keyboardHelperObj.getCandidates().add(jsSuggestionsKannada.get(i).toString());
                    Log.d(keyboardHelperObj.getStatusPrefix() + " ", keyboardHelperObj.getCandidates().get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(keyboardHelperObj.getStatusPrefix(), "Entry Search  else         " + str + "         search word");
            keyboardHelperObj.getCandidates().clear();

            // Example: str "ka" gives the transliteration URL followed by
            // ?tlqt=1&langpair=en|<language code>&text=ka%2C. Uri.encode escapes characters such
            // as spaces, and %2C is an encoded comma.
            String urlGoogle = keyboardHelperObj.getTransliterationUrl() + "?tlqt=1&langpair=en|" +
                    keyboardHelperObj.getLanguageCode() + "&text=" + Uri.encode(str) + "%2C";
            Response.Listener<String> success = new Response.Listener<String>() {
                @Override
                public void onResponse(String str) {
                    DatabaseHelper.parseSuggestions(str);
                }
            };
            Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError request) {
                    DatabaseHelper.logRequestError(request);
                }
            };
            TransliterateRequest transliterateRequest = new TransliterateRequest(urlGoogle, success, error);
            // The request runs asynchronously, so this method returns before parseSuggestions
            // refills the candidates from the response.
            AppController.Companion.getInstance().addToRequestQueue(transliterateRequest);
            Log.d(keyboardHelperObj.getStatusPrefix(), "Exit before transliterateRequest" + transliterateRequest);
        }
        return KeyboardHelper.INSTANCE.getCandidates();
    }

    /**
     * Expects a JSON array of objects that each hold an "hws" array, e.g. [{"hws":["a","b"]}]
     * gives the candidates a and b. An empty string leaves the candidates empty. An empty
     * top-level array leaves jsSuggestionsKannada null, and the NullPointerException from
     * checkNotNull is caught like a parse error, which also leaves them empty.
     */
    private static final void parseSuggestions(String str) {
        KeyboardHelper keyboardHelperObj = KeyboardHelper.INSTANCE;
        Intrinsics.checkNotNull(str);
        Log.d(keyboardHelperObj.getStatusPrefix() + "response", "" + str);
        Log.d(keyboardHelperObj.getStatusPrefix() + "response", "Enter2");
        keyboardHelperObj.getCandidates().clear();
        try {
            if (str.length() > 0) {
                JSONArray jsSuggestionsKannada = null;
                JSONArray superArray = new JSONArray(str);
                int superLength = superArray.length();
                // only the last entry's "hws" array is kept
                for (int i = 0; i < superLength; i++) {
                    jsSuggestionsKannada = superArray.getJSONObject(i).getJSONArray("hws");
                    Intrinsics.checkNotNull(jsSuggestionsKannada);

                    Log.d("nila", jsSuggestionsKannada.toString());
                }
                KeyboardHelper.INSTANCE.getCandidates().clear();
                Intrinsics.checkNotNull(jsSuggestionsKannada);
                int length = jsSuggestionsKannada.length();
                for (int j = 0; j < length; j++) {
                    keyboardHelperObj.getCandidates().add(jsSuggestionsKannada.get(j).toString());
                    Log.d(keyboardHelperObj.getStatusPrefix() + "response", "   " + j + "    " + keyboardHelperObj
                            .getCandidates());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openDatabase() {
        // Opens the file read-write; the call throws if the file does not exist, so it depends on
        // copyIfMissing having run.
        SQLiteDatabase openDatabase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        database = openDatabase;
        Intrinsics.checkNotNull(openDatabase);
        Log.d("Kannada : ", openDatabase.isOpen() ? "database is open" : "database is not open");
    }

    /**
     * The tables come from the copied asset file, so nothing is created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Deletes the file; copyIfMissing copies the asset again the next time it finds the file
        // missing.
        if (newVersion > oldVersion) {
            try {
                Log.v("Database Upgrade", "Database version higher than old.");
                deleteDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the error's message together with the first frame of its stack trace.
     */
    private static final void logRequestError(VolleyError error) {
        Log.d(KeyboardHelper.INSTANCE.getStatusPrefix() + "error", error.getLocalizedMessage() + "   ..  " + error.getStackTrace()[0]);
    }

    @SuppressLint({"Range"})
    public final boolean searchWordPrefix(String name) {
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            // Both lists are cleared and then filled in pairs, so index k of the word ids
            // holds the id of the word at index k of the word list.
            KeyboardHelper.INSTANCE.getWordList().clear();
            KeyboardHelper.INSTANCE.getWordIds().clear();
            cursor = readableDatabase.rawQuery("SELECT id, word FROM kannada where word like ? Order by word ASC limit 10 ", new String[]{name + "%"});
            if (cursor != null) {
                cursor.getCount();
                // On an empty result moveToFirst returns false and the first getString throws; the
                // catch absorbs that, so both lists stay empty.
                cursor.moveToFirst();
                do {
                    KeyboardHelper.INSTANCE.getWordIds().add(cursor.getString(cursor.getColumnIndex("id")));
                    KeyboardHelper.INSTANCE.getWordList().add(cursor.getString(cursor.getColumnIndex("word")));
                    Log.d("Kannada: nm_search", KeyboardHelper.INSTANCE.getWordList().toString());
                    Log.d("Kannada: ID_search", KeyboardHelper.INSTANCE.getWordIds().toString());
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // an empty result or a failed query leaves the lists as filled so far
        }
        if (cursor != null) {
            cursor.close();
        }
        return true;
    }

    /**
     * The same lookup as searchWordPrefix, except that the cursor is closed in a finally block.
     */
    @SuppressLint({"Range"})
    public final boolean searchWordPrefixSafe(String name) {
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            KeyboardHelper.INSTANCE.getWordList().clear();
            KeyboardHelper.INSTANCE.getWordIds().clear();
            cursor = readableDatabase.rawQuery("SELECT id, word FROM kannada where word like ? Order by word ASC limit 10 ", new String[]{name + "%"});
            if (cursor != null) {
                cursor.getCount();
                cursor.moveToFirst();
                do {
                    KeyboardHelper.INSTANCE.getWordIds().add(cursor.getString(cursor.getColumnIndex("id")));
                    KeyboardHelper.INSTANCE.getWordList().add(cursor.getString(cursor.getColumnIndex("word")));
                    Log.d("Kannada: nm_search", KeyboardHelper.INSTANCE.getWordList().toString());
                    Log.d("Kannada: ID_search", KeyboardHelper.INSTANCE.getWordIds().toString());
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // an empty result or a failed query leaves the lists as filled so far
        } finally {
            // The cursor is closed however the try block ends, including by an exception that the
            // catch does not handle.
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }
}
