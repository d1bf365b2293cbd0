/*
 * Checks, under Robolectric, that one call to the PreferenceStore singleton's album column setter
 * updates AppConfig's static field, the store's getter and the app_sp preferences file.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void albumColumnIsStoredInTheSharedFileAndCopiedToAppConfig() {
        PreferenceStore.getInstance().setAlbumColumn(3);

        assertEquals(3, AppConfig.albumColumn);
        assertEquals(3, PreferenceStore.getInstance().getAlbumColumn());
        // Reads the file directly with a default of 0, so only a value actually written there can
        // yield 3.
        assertEquals(3, RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_album_column", 0));
    }
}
