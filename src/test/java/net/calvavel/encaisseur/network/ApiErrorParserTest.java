/*
 * Checks ApiErrorParser.extractMessage on Retrofit responses built in memory, which need no server
 * and no Android runtime.
 */
package net.calvavel.encaisseur.network;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import org.junit.Test;

/** The server's message is shown only for an error response that carries one. */
public class ApiErrorParserTest {

    /**
     * A 404 error response whose body is the given text, sent with a JSON media type.
     */
    private static Response<Object> erreur(String corps) {
        return Response.error(404, ResponseBody.create(MediaType.get("application/json"), corps));
    }

    @Test
    public void theMessageOfAnErrorBodyOrTheDefault() {
        assertEquals("Espace introuvable", ApiErrorParser.extractMessage(erreur("{\"message\":\"Espace introuvable\"}"), "défaut"));
        // An empty message, a body that is not JSON, and a successful response all fall back to
        // the default text.
        assertEquals("défaut", ApiErrorParser.extractMessage(erreur("{\"message\":\"\"}"), "défaut"));
        assertEquals("défaut", ApiErrorParser.extractMessage(erreur("<html>502</html>"), "défaut"));
        assertEquals("défaut", ApiErrorParser.extractMessage(Response.success(new Object()), "défaut"));
    }
}
