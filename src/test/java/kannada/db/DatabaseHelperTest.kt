/*
 * Checks that the helper copies the bundled kannada.sqlite asset into place only when it is
 * missing and drops it on a version bump. It also checks that its searches fill KeyboardHelper's
 * static lists, both offline and through a test server.
 */
package kannada.db

import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import app.settings.KeyboardHelper
import com.teltator.kannadakeyboard.await
import com.teltator.kannadakeyboard.linkDataDir
import com.teltator.kannadakeyboard.withTransliterationServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val file = File("/data/data/com.teltator.kannadakeyboard/databases/kannada.sqlite")
    private lateinit var db: DatabaseHelper

    @Before
    fun setUp() {
        linkDataDir()
        db = DatabaseHelper(app)
        db.copyIfMissing()
    }

    @After
    fun tearDown() {
        db.close()
        // KeyboardHelper's lists are static, so they are emptied here to keep one test's results
        // out of the next.
        KeyboardHelper.wordList.clear()
        KeyboardHelper.wordIds.clear()
        KeyboardHelper.candidates.clear()
    }

    @Test
    fun copyOpenDeleteUpgrade() {
        val asset = app.assets.open("kannada.sqlite").readBytes()
        assertTrue(file.readBytes().contentEquals(asset))
        // An existing file is left as it is, even with altered content.
        file.writeText("changed")
        db.copyIfMissing()
        assertEquals("changed", file.readText())
        db.deleteDatabase()
        assertFalse(file.exists())
        db.copyIfMissing()
        assertTrue(file.readBytes().contentEquals(asset))
        db.openDatabase()
        val opened = DatabaseHelper::class.java.getDeclaredField("database").apply { isAccessible = true }.get(db) as SQLiteDatabase
        assertTrue(opened.isOpen)
        opened.close()
        // onUpgrade with equal versions keeps the file, while going from 1 to 2 deletes it; a null
        // database argument is accepted.
        db.onUpgrade(null, 1, 1)
        assertTrue(file.exists())
        db.onUpgrade(null, 1, 2)
        assertFalse(file.exists())
    }

    @Test
    fun copiedIntoTheHelpersOwnFolder() {
        db.deleteDatabase()
        // Files.delete removes only an empty directory, so this step needs deleteDatabase to have
        // left the package folder empty.
        Files.delete(file.toPath().parent.parent)
        db.copyIfMissing()
        assertTrue(app.getDatabasePath("kannada.sqlite").readBytes().contentEquals(app.assets.open("kannada.sqlite").readBytes()))
    }

    @Test
    fun prefixSearchOrderedAndLimited() {
        val all = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { d ->
            d.rawQuery("SELECT id, word FROM kannada", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(1) to c.getString(0) else null }.toList() }
        }
        // Words with the prefix are sorted in Kotlin string order (UTF-16 code units); more than
        // 10 are needed for the limit to show.
        val expected = all.filter { it.first.startsWith("ಕ") }.sortedBy { it.first }
        assertTrue(expected.size > 10)
        // Both variants must give the first 10; wordIds is not cleared between passes, so the
        // search itself must reset it.
        for (search in listOf(db::searchWordPrefix, db::searchWordPrefixSafe)) {
            KeyboardHelper.wordList.clear()
            search("ಕ")
            assertEquals(expected.take(10).map { it.first }, KeyboardHelper.wordList)
            assertEquals(expected.take(10).map { it.second }, KeyboardHelper.wordIds)
        }
    }

    @Test
    fun suggestionsOffline() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // With no active network, suggestions are returned at once: two for "b" and none for a
        // digit.
        assertEquals(listOf("ಬ", "ಭ"), db.searchSuggestions("b"))
        assertEquals(emptyList<String>(), db.searchSuggestions("1"))
    }

    @Test
    fun suggestionsOnline() {
        withTransliterationServer {
            // Online, the return value is ignored and results reach candidates later, hence the
            // wait.
            db.searchSuggestions("namaste")
            await { KeyboardHelper.candidates.isNotEmpty() }
            assertEquals(listOf("ನಮಸ್ತೆ"), KeyboardHelper.candidates)
        }
    }
}
