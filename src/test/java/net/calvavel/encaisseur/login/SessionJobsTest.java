/*
 * Drives the workspace, login and logout screens through AppTestCase's helpers, checking after
 * each step what TokenStore holds and which activity comes next. EspaceActivity stores the
 * workspace id, and LoginActivity needs that id. So tests that begin at the login screen save the
 * id themselves with TokenStore.saveTenantUniqueId before starting it. Logging in fills the
 * session fields. Logging out, from the dashboard or from the tenant list, clears them but keeps
 * the workspace id, so the next screen is LoginActivity and not EspaceActivity.
 */
package net.calvavel.encaisseur.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import net.calvavel.encaisseur.AppTestCase;
import net.calvavel.encaisseur.R;
import net.calvavel.encaisseur.home.HomeActivity;
import net.calvavel.encaisseur.locataires.LocatairesListActivity;
import net.calvavel.encaisseur.storage.TokenStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

/** Choosing the workspace, logging in and out. */
public class SessionJobsTest extends AppTestCase {

    /**
     * The application context used for every TokenStore read and write here; its data folder also
     * holds the preferences file that the credentials test reads raw.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aKnownWorkspaceIsStoredAndOpensLogin() {
        EspaceActivity espace = start(EspaceActivity.class, null);
        // The input has surrounding spaces and is in lower case, yet the next assertion expects
        // AG-CALVAVEL-01 to be stored, so such input must still find the workspace.
        type(espace, R.id.edit_espace, "  calvavel ");
        click(espace, R.id.btn_suivant);
        assertEquals("AG-CALVAVEL-01", TokenStore.getTenantUniqueId(context));
        next(espace, LoginActivity.class);

        // Once a workspace id is stored, a new EspaceActivity does not wait for input: it finishes
        // at once and starts LoginActivity.
        EspaceActivity again = start(EspaceActivity.class, null);
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWorkspaceMustBeGivenAndKnown() {
        EspaceActivity espace = start(EspaceActivity.class, null);
        // Nothing was typed, so the required-field message is shown before any lookup is tried.
        click(espace, R.id.btn_suivant);
        assertEquals("L'espace de travail est obligatoire.", text(espace, R.id.text_error_espace));

        type(espace, R.id.edit_espace, "inconnu");
        click(espace, R.id.btn_suivant);
        // The message repeats the name as typed. The following assertions require that an unknown
        // workspace stores no id and starts no screen.
        assertEquals("Espace de travail « inconnu » introuvable", text(espace, R.id.text_error_espace));
        assertNull(TokenStore.getTenantUniqueId(context));
        assertNull(shadowOf(espace).getNextStartedActivity());
    }

    @Test
    public void goodCredentialsSaveTheSessionAndOpenTheDashboard() throws Exception {
        login("awa", "secret123");
        assertNotNull(TokenStore.getAccessToken(context));
        assertEquals("USR-AWA", TokenStore.getUserUniqueId(context));
        assertEquals("ENC-AWA", TokenStore.getEncaisseurUniqueId(context));
        assertEquals("Awa Traoré", TokenStore.getUserNom(context));
        // The session marks this user as an encaisseur, matching the ENC-AWA id stored just above.
        assertTrue(TokenStore.isEncaisseur(context));

        // EncryptedSharedPreferences really encrypts: the name is nowhere in plain text.
        File prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs/encaisseur_secure_prefs.xml");
        String stored = new String(Files.readAllBytes(prefs.toPath()), "UTF-8");
        // The raw file is checked for both the display name and the user id; either one appearing
        // in clear fails the test.
        assertFalse(stored.contains("Awa") || stored.contains("USR-AWA"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswords() {
        TokenStore.saveTenantUniqueId(context, "AG-CALVAVEL-01");
        LoginActivity login = start(LoginActivity.class, null);
        // Only the identifier is filled and the password stays empty, which triggers the
        // all-fields message.
        type(login, R.id.edit_identifiant, "awa");
        click(login, R.id.btn_login);
        assertEquals("Tous les champs sont obligatoires.", text(login, R.id.text_error));

        // The identifier typed before is kept, so both fields are now filled and the wrong
        // password reaches the credential check.
        type(login, R.id.edit_password, "faux");
        click(login, R.id.btn_login);
        assertEquals("Identifiant ou mot de passe incorrect", text(login, R.id.text_error));
        // A refused login must leave no access token behind and must not leave the login screen.
        assertNull(TokenStore.getAccessToken(context));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theEyeButtonShowsAndHidesThePassword() {
        TokenStore.saveTenantUniqueId(context, "AG-CALVAVEL-01");
        LoginActivity login = start(LoginActivity.class, null);
        EditText password = login.findViewById(R.id.edit_password);
        // Expected input type while the password is shown; the masked type, checked after the
        // second click, uses TYPE_TEXT_VARIATION_PASSWORD instead.
        int visible = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        click(login, R.id.btn_toggle_password);
        assertEquals(visible, password.getInputType());
        // The first click also swaps the button's image to ic_eye_open; Robolectric's drawable
        // shadow reports which resource built it.
        assertEquals(R.drawable.ic_eye_open, shadowOf(((android.widget.ImageButton) login.findViewById(R.id.btn_toggle_password)).getDrawable()).getCreatedFromResId());
        click(login, R.id.btn_toggle_password);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void changingWorkspaceForgetsIt() {
        TokenStore.saveTenantUniqueId(context, "AG-CALVAVEL-01");
        LoginActivity login = start(LoginActivity.class, null);
        // Changing workspace erases the stored id before returning to EspaceActivity.
        click(login, R.id.btn_changer_espace);
        assertNull(TokenStore.getTenantUniqueId(context));
        EspaceActivity espace = next(login, EspaceActivity.class);
        // With the id gone, EspaceActivity does not redirect as it does in
        // aKnownWorkspaceIsStoredAndOpensLogin: it stays open and shows its input field.
        assertEquals(View.VISIBLE, espace.findViewById(R.id.edit_espace).getVisibility());
    }

    @Test
    public void logoutFromTheDashboardAfterConfirmingKeepsTheWorkspace() {
        Activity home = login("awa", "secret123");
        // The logout item on the dashboard asks for confirmation; positive(dialog()) accepts it.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_deconnexion));
        positive(dialog());
        assertNull(TokenStore.getAccessToken(context));
        assertNull(TokenStore.getUserNom(context));
        // Only the session is cleared: the workspace id survives, so the user lands on
        // LoginActivity rather than on the workspace form.
        assertEquals("AG-CALVAVEL-01", TokenStore.getTenantUniqueId(context));
        next(home, LoginActivity.class);
    }

    @Test
    public void logoutFromTheTenantList() {
        HomeActivity home = (HomeActivity) login("awa", "secret123");
        click(home, R.id.nav_locataires);
        Activity liste = next(home, LocatairesListActivity.class);
        // From the tenant list no dialog is confirmed, yet the token is already cleared on the
        // next line, so this logout takes effect without a confirmation step.
        liste.onOptionsItemSelected(new RoboMenuItem(R.id.action_deconnexion));
        assertNull(TokenStore.getAccessToken(context));
        assertEquals("AG-CALVAVEL-01", TokenStore.getTenantUniqueId(context));
        next(liste, LoginActivity.class);
    }
}
