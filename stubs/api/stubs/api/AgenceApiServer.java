/*
 * Stand-in for the agency's REST API, which cannot be had here: a small HTTP server that keeps the
 * agencies' data in memory, loaded from a JSON file (stubs/api/agence.json is the sample), and
 * answers the calls the app makes (network/*Api.java), computing each answer from that data. It
 * also serves each agency's logo and stamp, the image files that its data names beside the data file.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test \
 *            -Dexec.mainClass=stubs.api.AgenceApiServer -Dexec.args="stubs/api/agence.json 8089"
 */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AgenceApiServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter CREATE_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** {"agences": [ {workspace, uniqueId, agence, users, partitions, locataires, paiements, ...} ]} */
    private final JsonArray agences;
    /** The data file's folder, where the images that it names are. */
    private final Path dossier;
    /** Issued access tokens: token → [agency, user]. */
    private final Map<String, JsonObject[]> sessions = new HashMap<>();
    private final HttpServer server;
    private long nextId = 1000;

    public AgenceApiServer(Path data, int port) throws IOException {
        agences = JsonParser.parseString(Files.readString(data)).getAsJsonObject().getAsJsonArray("agences");
        dossier = data.toAbsolutePath().getParent();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/images/", this::image);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        new AgenceApiServer(Paths.get(args[0]), port);
        System.out.println("API stand-in listening on http://localhost:" + port + "/");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject reponse;
        try {
            synchronized (this) {
                reponse = repondre(exchange);
            }
        } catch (ApiException e) {
            code = e.code;
            reponse = enveloppe(JsonNull.INSTANCE, e.getMessage(), e.code);
        } catch (RuntimeException e) {
            code = 400;
            reponse = enveloppe(JsonNull.INSTANCE, "Requête invalide : " + e.getMessage(), 400);
        }
        byte[] bytes = GSON.toJson(reponse).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET images/{agency}/logo or images/{agency}/tampon: the image file that the agency's data names. */
    private void image(HttpExchange exchange) throws IOException {
        String[] chemin = exchange.getRequestURI().getPath().split("/");
        Path fichier = null;
        if (chemin.length == 4 && chemin[3].matches("logo|tampon")) {
            synchronized (this) {
                try {
                    JsonObject agence = agence(chemin[2]);
                    if (agence.has(chemin[3])) fichier = dossier.resolve(agence.get(chemin[3]).getAsString());
                } catch (ApiException inconnue) {
                    // An unknown agency has no image: answered 404 below.
                }
            }
        }
        if (fichier == null || !Files.isRegularFile(fichier)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(fichier);
        exchange.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromName(fichier.toString()));
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The URL on this server of the agency's logo or stamp, null when its data names none. */
    private JsonElement imageUrl(JsonObject agence, String image) {
        if (!agence.has(image)) return JsonNull.INSTANCE;
        return new JsonPrimitive("http://localhost:" + server.getAddress().getPort() + "/images/"
                + agence.get("uniqueId").getAsString() + "/" + image);
    }

    private JsonObject repondre(HttpExchange exchange) throws IOException {
        String methode = exchange.getRequestMethod();
        String chemin = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> params = parametres(exchange.getRequestURI().getRawQuery());
        String corps = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        if (methode.equals("POST") && chemin.equals("tenant/connexionTenant")) {
            String workspace = JsonParser.parseString(corps).getAsJsonObject().get("workspace").getAsString();
            for (JsonElement a : agences) {
                if (a.getAsJsonObject().get("workspace").getAsString().equalsIgnoreCase(workspace)) {
                    JsonObject data = new JsonObject();
                    data.add("uniqueId", a.getAsJsonObject().get("uniqueId"));
                    data.addProperty("superAdmin", false);
                    return ok(data);
                }
            }
            throw new ApiException(404, "Espace de travail « " + workspace + " » introuvable");
        }

        JsonObject agence = agence(exchange.getRequestHeaders().getFirst("X-Unique-ID"));
        if (methode.equals("POST") && chemin.equals("loyer/auth")) {
            return ok(connecter(agence, parametres(corps)));
        }
        JsonObject utilisateur = authentifier(exchange, agence);

        switch (methode + " " + chemin) {
            case "GET loyer/agence/get_agence": {
                JsonObject data = agence.getAsJsonObject("agence").deepCopy();
                data.add("logoUrl", imageUrl(agence, "logo"));
                data.add("tamponUrl", imageUrl(agence, "tampon"));
                return ok(data);
            }
            case "GET loyer/locataires/stats-encaisseur":
                return ok(stats(agence));
            case "GET loyer/dashboard/state": {
                JsonObject occupation = new JsonObject();
                occupation.addProperty("vacantes", vacantes(agence).size());
                JsonObject data = new JsonObject();
                data.add("occupation", occupation);
                return ok(data);
            }
            case "GET loyer/locataires/all": {
                JsonArray liste = new JsonArray();
                for (JsonElement l : agence.getAsJsonArray("locataires")) {
                    liste.add(locataire(agence, l.getAsJsonObject(), false));
                }
                return ok(page(liste, params));
            }
            case "GET loyer/locataires/byUniqueId":
                return ok(locataire(agence, trouver(agence, "locataires", params.get("unique_id")), true));
            case "GET loyer/partitions/information-partition": {
                JsonObject locataire = trouver(agence, "locataires", params.get("unique_id"));
                JsonArray data = new JsonArray();
                if (!locataire.get("partition").isJsonNull()) {
                    JsonObject partition = trouver(agence, "partitions", locataire.get("partition").getAsString());
                    JsonObject info = new JsonObject();
                    info.add("uniqueId", partition.get("uniqueId"));
                    info.add("designation", partition.get("designation"));
                    info.addProperty("prixVigueur", prix(partition));
                    data.add(info);
                }
                return ok(data);
            }
            case "GET loyer/partitions/all/vacantes-detail":
                return ok(vacantes(agence));
            case "GET loyer/partitions/byUniqueId":
                return ok(trouver(agence, "partitions", params.get("unique_id")));
            case "POST loyer/paiements/save":
                return ok(enregistrerPaiement(agence, JsonParser.parseString(corps).getAsJsonObject(),
                        params.get("uniqueIdUtilisateur")));
            case "PUT loyer/paiements/update": {
                JsonObject body = JsonParser.parseString(corps).getAsJsonObject();
                JsonObject paiement = trouver(agence, "paiements", body.get("uniqueId").getAsString());
                paiement.add("montantPaye", body.get("montant"));
                paiement.addProperty("moisDePaye", mois(body));
                return ok(paiement);
            }
            case "DELETE loyer/paiements/delete":
                agence.getAsJsonArray("paiements").remove(trouver(agence, "paiements", params.get("unique_id")));
                return ok(GSON.toJsonTree("Paiement supprimé"));
            case "POST loyer/paiements/save-plusieurs":
                return ok(payerEnAvance(agence, params));
            case "GET loyer/prospect/all":
                return ok(page(agence.getAsJsonArray("prospects"), params));
            case "GET loyer/prospect/count-non-traites": {
                long n = 0;
                for (JsonElement p : agence.getAsJsonArray("prospects")) {
                    if (!p.getAsJsonObject().get("traite").getAsBoolean()) n++;
                }
                return ok(GSON.toJsonTree(n));
            }
            case "POST loyer/prospect/save": {
                JsonObject prospect = JsonParser.parseString(corps).getAsJsonObject();
                prospect.addProperty("uniqueId", UUID.randomUUID().toString());
                prospect.addProperty("traite", false);
                prospect.add("initialisation", initialisation());
                agence.getAsJsonArray("prospects").add(prospect);
                return ok(prospect);
            }
            case "POST loyer/depenses/encaisseurs/save": {
                JsonObject depense = JsonParser.parseString(corps).getAsJsonObject();
                depense.addProperty("uniqueId", UUID.randomUUID().toString());
                depense.addProperty("encaisseur", params.get("unique_id_encaisseur"));
                depense.add("encaisseurNom", utilisateur.get("nom"));
                depense.add("initialisation", initialisation());
                agence.getAsJsonArray("depenses").add(depense);
                return ok(depense);
            }
            case "POST loyer/depenses/encaisseurs/filtre":
                return ok(depensesFiltrees(agence, JsonParser.parseString(corps).getAsJsonObject()));
            case "GET loyer/salaires/allByEmploye": {
                JsonArray data = new JsonArray();
                for (JsonElement s : agence.getAsJsonArray("salaires")) {
                    if (s.getAsJsonObject().get("employe").getAsString().equals(params.get("employe_unique_id"))) {
                        data.add(s);
                    }
                }
                return ok(data);
            }
            default:
                break;
        }
        if (methode.equals("PUT") && chemin.matches("loyer/prospect/[^/]+/traite")) {
            JsonObject prospect = trouver(agence, "prospects", decoder(chemin.split("/")[2]));
            prospect.addProperty("traite", Boolean.parseBoolean(params.get("traite")));
            return ok(prospect);
        }
        if (methode.equals("POST") && chemin.startsWith("loyer/paiements/inventaires-encaisseurs/")) {
            return ok(encaissements(agence, decoder(chemin.substring(chemin.lastIndexOf('/') + 1)),
                    JsonParser.parseString(corps).getAsJsonObject().get("periode").getAsString()));
        }
        throw new ApiException(404, "Ressource introuvable : " + methode + " " + chemin);
    }

    // ── Sessions ─────────────────────────────────────────────────────────

    private JsonObject agence(String uniqueId) {
        for (JsonElement a : agences) {
            if (a.getAsJsonObject().get("uniqueId").getAsString().equals(uniqueId)) return a.getAsJsonObject();
        }
        throw new ApiException(401, "Espace de travail inconnu");
    }

    private JsonObject connecter(JsonObject agence, Map<String, String> formulaire) {
        JsonObject data = new JsonObject();
        for (JsonElement u : agence.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("identifiant").getAsString().equals(formulaire.get("identifiant"))
                    && user.get("password").getAsString().equals(formulaire.get("password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, new JsonObject[]{agence, user});
                data.addProperty("accessToken", token);
                data.addProperty("refreshToken", UUID.randomUUID().toString());
                data.add("uniqueIdUtilisateur", user.get("uniqueIdUtilisateur"));
                data.add("username", user.get("identifiant"));
                data.add("nom", user.get("nom"));
                data.add("encaisseurUniqueId", user.get("encaisseurUniqueId"));
                data.addProperty("actif", true);
                JsonObject role = new JsonObject();
                role.add("role", user.get("role"));
                data.add("roles", role);
                return data;
            }
        }
        data.addProperty("errorMessage", "Identifiant ou mot de passe incorrect");
        return data;
    }

    private JsonObject authentifier(HttpExchange exchange, JsonObject agence) {
        String entete = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject[] session = entete != null && entete.startsWith("Bearer ")
                ? sessions.get(entete.substring("Bearer ".length())) : null;
        if (session == null || session[0] != agence) {
            throw new ApiException(401, "Session invalide ou expirée");
        }
        return session[1];
    }

    // ── Locataires et paiements ──────────────────────────────────────────

    /** Each month of the tenant from its first month to the current one, then any paid ahead. */
    private JsonArray mois(JsonObject agence, JsonObject locataire) {
        JsonArray resultat = new JsonArray();
        if (locataire.get("partition").isJsonNull()) return resultat;
        double prix = prix(trouver(agence, "partitions", locataire.get("partition").getAsString()));
        YearMonth courant = YearMonth.now();
        YearMonth m = YearMonth.parse(locataire.get("debut").getAsString());
        while (true) {
            JsonObject paiement = paiement(agence, locataire, m.toString());
            if (paiement == null && m.isAfter(courant)) break;
            if (paiement == null) {
                paiement = new JsonObject();
                paiement.addProperty("moisDePaye", m.toString());
                paiement.addProperty("montantMensuel", prix);
                paiement.addProperty("moisComplet", true);
            }
            resultat.add(paiement);
            m = m.plusMonths(1);
        }
        return resultat;
    }

    private JsonObject paiement(JsonObject agence, JsonObject locataire, String mois) {
        for (JsonElement p : agence.getAsJsonArray("paiements")) {
            JsonObject paiement = p.getAsJsonObject();
            if (paiement.get("locataireUniqueId").getAsString().equals(locataire.get("uniqueId").getAsString())
                    && paiement.get("moisDePaye").getAsString().equals(mois)) {
                return paiement;
            }
        }
        return null;
    }

    /** What is still due for the months before the current one. */
    private static double montantDu(JsonArray mois) {
        double du = 0;
        String courant = YearMonth.now().toString();
        for (JsonElement e : mois) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("moisDePaye").getAsString().compareTo(courant) >= 0) continue;
            double paye = m.has("montantPaye") && !m.get("montantPaye").isJsonNull() ? m.get("montantPaye").getAsDouble() : 0;
            du += Math.max(0, m.get("montantMensuel").getAsDouble() - paye);
        }
        return du;
    }

    /** A tenant is late when a month before the current one has no payment. */
    private static boolean enRetard(JsonArray mois) {
        String courant = YearMonth.now().toString();
        for (JsonElement e : mois) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("date_payement_du_locataire") && m.get("moisDePaye").getAsString().compareTo(courant) < 0) return true;
        }
        return false;
    }

    private JsonObject locataire(JsonObject agence, JsonObject l, boolean avecPaiements) {
        JsonObject dto = new JsonObject();
        dto.add("fullName", l.get("fullName"));
        dto.add("telephone", l.get("telephone"));
        dto.add("uniqueId", l.get("uniqueId"));
        JsonArray mois = mois(agence, l);
        dto.addProperty("en_retard", enRetard(mois));
        dto.addProperty("montant_du", montantDu(mois));
        JsonArray partitions = new JsonArray();
        if (!l.get("partition").isJsonNull()) {
            JsonObject ref = new JsonObject();
            ref.add("uniqueId", l.get("partition"));
            partitions.add(ref);
        }
        dto.add("currentPartition", partitions);
        if (avecPaiements) dto.add("paiements", mois);
        return dto;
    }

    private JsonObject stats(JsonObject agence) {
        int retard = 0, aJour = 0, avance = 0, sans = 0;
        String courant = YearMonth.now().toString();
        for (JsonElement e : agence.getAsJsonArray("locataires")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("partition").isJsonNull()) {
                sans++;
                continue;
            }
            JsonArray mois = mois(agence, l);
            if (enRetard(mois)) {
                retard++;
            } else {
                boolean enAvance = false;
                for (JsonElement m : mois) {
                    enAvance |= m.getAsJsonObject().get("moisDePaye").getAsString().compareTo(courant) > 0;
                }
                if (enAvance) avance++; else aJour++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("enRetard", retard);
        data.addProperty("aJour", aJour);
        data.addProperty("enAvance", avance);
        data.addProperty("sansAppartement", sans);
        data.addProperty("total", agence.getAsJsonArray("locataires").size());
        return data;
    }

    private JsonObject enregistrerPaiement(JsonObject agence, JsonObject body, String utilisateur) {
        JsonObject locataire = trouver(agence, "locataires", body.get("locataireUniqueId").getAsString());
        String mois = mois(body);
        if (paiement(agence, locataire, mois) != null) {
            throw new ApiException(409, "Le mois " + mois + " est déjà payé");
        }
        JsonObject paiement = new JsonObject();
        paiement.addProperty("uniqueId", UUID.randomUUID().toString());
        paiement.addProperty("id", nextId++);
        paiement.add("locataireUniqueId", locataire.get("uniqueId"));
        paiement.addProperty("moisDePaye", mois);
        paiement.addProperty("date_payement_du_locataire", LocalDate.now().toString());
        paiement.add("montantMensuel", body.get("montantMensuel"));
        paiement.add("montantPaye", body.get("montantPaye"));
        paiement.add("moisComplet", body.get("moisComplet"));
        paiement.add("joursSupplementaires", body.get("joursSupplementaires"));
        paiement.addProperty("montantJournaliere", 0);
        paiement.add("modePaiement", body.get("modePaiement"));
        paiement.addProperty("utilisateur", utilisateur);
        agence.getAsJsonArray("paiements").add(paiement);
        return paiement;
    }

    /** Pays the months that follow the last paid one, sharing the total among them. */
    private JsonArray payerEnAvance(JsonObject agence, Map<String, String> params) {
        JsonObject locataire = trouver(agence, "locataires", params.get("unique_id_locataire"));
        JsonObject partition = trouver(agence, "partitions", params.get("unique_id_partition"));
        int nombre = Integer.parseInt(params.get("nombre_de_mois"));
        double parMois = Double.parseDouble(params.get("montant_total")) / nombre;
        YearMonth dernier = YearMonth.parse(locataire.get("debut").getAsString()).minusMonths(1);
        for (JsonElement m : mois(agence, locataire)) {
            if (m.getAsJsonObject().has("date_payement_du_locataire")) {
                dernier = YearMonth.parse(m.getAsJsonObject().get("moisDePaye").getAsString());
            }
        }
        JsonArray payes = new JsonArray();
        for (int i = 1; i <= nombre; i++) {
            YearMonth m = dernier.plusMonths(i);
            JsonObject body = new JsonObject();
            body.add("locataireUniqueId", locataire.get("uniqueId"));
            body.addProperty("yearPaye", m.getYear());
            body.addProperty("moisPaye", m.getMonthValue());
            body.addProperty("montantMensuel", prix(partition));
            body.addProperty("montantPaye", parMois);
            body.addProperty("moisComplet", true);
            body.addProperty("joursSupplementaires", 0);
            body.addProperty("modePaiement", params.get("mode_paiement"));
            payes.add(enregistrerPaiement(agence, body, params.get("unique_id_utilisateur")));
        }
        return payes;
    }

    /** The payments recorded by the users of this encaisseur in the period. */
    private JsonArray encaissements(JsonObject agence, String encaisseur, String periode) {
        LocalDate aujourdhui = LocalDate.now();
        LocalDate debut;
        LocalDate fin = aujourdhui;
        switch (periode) {
            case "AUJOURDHUI": debut = aujourdhui; break;
            case "HIER": debut = fin = aujourdhui.minusDays(1); break;
            case "SEMAINE_COURANTE": debut = aujourdhui.with(DayOfWeek.MONDAY); break;
            default: throw new ApiException(400, "Période inconnue : " + periode);
        }
        JsonArray resultat = new JsonArray();
        for (JsonElement p : agence.getAsJsonArray("paiements")) {
            JsonObject paiement = p.getAsJsonObject();
            LocalDate date = LocalDate.parse(paiement.get("date_payement_du_locataire").getAsString());
            JsonObject auteur = trouverUtilisateur(agence, paiement.get("utilisateur").getAsString());
            // A payment whose author is no encaisseur (a manager's) counts for no encaisseur.
            if (auteur != null && !auteur.get("encaisseurUniqueId").isJsonNull()
                    && encaisseur.equals(auteur.get("encaisseurUniqueId").getAsString())
                    && !date.isBefore(debut) && !date.isAfter(fin)) {
                resultat.add(paiement);
            }
        }
        return resultat;
    }

    private JsonArray depensesFiltrees(JsonObject agence, JsonObject filtre) {
        LocalDate aujourdhui = LocalDate.now();
        LocalDate debut;
        switch (filtre.get("filterType").getAsString()) {
            case "jour": debut = aujourdhui; break;
            case "semaine": debut = aujourdhui.with(DayOfWeek.MONDAY); break;
            case "mois": debut = aujourdhui.withDayOfMonth(1); break;
            default: throw new ApiException(400, "Filtre inconnu");
        }
        JsonArray resultat = new JsonArray();
        for (JsonElement d : agence.getAsJsonArray("depenses")) {
            JsonObject depense = d.getAsJsonObject();
            LocalDate date = LocalDate.parse(depense.getAsJsonObject("initialisation").get("createAt").getAsString(), CREATE_AT);
            if (depense.get("encaisseur").getAsString().equals(filtre.get("unique_id_encaisseur").getAsString())
                    && !date.isBefore(debut) && !date.isAfter(aujourdhui)) {
                resultat.add(depense);
            }
        }
        return resultat;
    }

    // ── Outils ───────────────────────────────────────────────────────────

    private JsonArray vacantes(JsonObject agence) {
        JsonArray resultat = new JsonArray();
        for (JsonElement p : agence.getAsJsonArray("partitions")) {
            boolean occupee = false;
            for (JsonElement l : agence.getAsJsonArray("locataires")) {
                occupee |= p.getAsJsonObject().get("uniqueId").equals(l.getAsJsonObject().get("partition"));
            }
            if (!occupee) resultat.add(p);
        }
        return resultat;
    }

    private static double prix(JsonObject partition) {
        return partition.getAsJsonObject("currentPrixPartitions").get("prixPartition").getAsDouble();
    }

    private static String mois(JsonObject body) {
        return String.format(Locale.ROOT, "%04d-%02d", body.get("yearPaye").getAsInt(), body.get("moisPaye").getAsInt());
    }

    private static JsonObject initialisation() {
        JsonObject init = new JsonObject();
        init.addProperty("createAt", LocalDateTime.now().format(CREATE_AT));
        return init;
    }

    private static JsonObject trouver(JsonObject agence, String liste, String uniqueId) {
        for (JsonElement e : agence.getAsJsonArray(liste)) {
            if (e.getAsJsonObject().get("uniqueId").getAsString().equals(uniqueId)) return e.getAsJsonObject();
        }
        throw new ApiException(404, "Introuvable : " + uniqueId);
    }

    private static JsonObject trouverUtilisateur(JsonObject agence, String uniqueIdUtilisateur) {
        for (JsonElement u : agence.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uniqueIdUtilisateur").getAsString().equals(uniqueIdUtilisateur)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject page(JsonArray tous, Map<String, String> params) {
        int numero = Integer.parseInt(params.getOrDefault("page", "0"));
        int taille = Integer.parseInt(params.getOrDefault("size", "20"));
        JsonArray data = new JsonArray();
        for (int i = numero * taille; i < Math.min(tous.size(), (numero + 1) * taille); i++) data.add(tous.get(i));
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.addProperty("currentPage", numero);
        page.addProperty("totalPages", (tous.size() + taille - 1) / taille);
        page.addProperty("totalItems", tous.size());
        page.addProperty("size", taille);
        return page;
    }

    private static Map<String, String> parametres(String texte) {
        Map<String, String> params = new HashMap<>();
        if (texte == null || texte.isEmpty()) return params;
        for (String paire : texte.split("&")) {
            int egal = paire.indexOf('=');
            if (egal > 0) params.put(decoder(paire.substring(0, egal)), decoder(paire.substring(egal + 1)));
        }
        return params;
    }

    private static String decoder(String texte) {
        return URLDecoder.decode(texte, StandardCharsets.UTF_8);
    }

    private static JsonObject ok(JsonElement data) {
        return enveloppe(data, "OK", 200);
    }

    private static JsonObject enveloppe(JsonElement data, String message, int status) {
        JsonObject reponse = new JsonObject();
        reponse.add("data", data);
        reponse.addProperty("message", message);
        reponse.addProperty("status", status);
        reponse.addProperty("timestamp", LocalDateTime.now().toString());
        return reponse;
    }

    private static class ApiException extends RuntimeException {
        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
