/*
 * Runs the app from the splash screen and checks that it reaches Login, by which point the
 * catalogue must be stored with three book rows for Books.CLASS.
 */
package com.raldebex.apptivelearnplus;

import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.ui.Login;
import com.raldebex.apptivelearnplus.ui.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashStoresTheCatalogueAndOpensLogin() throws Exception {
        Host.start();
        Host.open(SplashScreen.class);
        assertNotNull(Host.awaitStart(Login.class, 60000));
        assertEquals(3, new DataBaseHelper(Host.app()).getBookSelectionDetails(Books.CLASS).size());
    }
}
