package net.calvavel.encaisseur;

public final class R {
    private R() {}

    public static final class color {
        public static int background = 0x7f05001d;
        public static int brand_black = 0x7f050022;
        public static int brand_danger = 0x7f050023;
        public static int brand_gray = 0x7f050024;
        public static int brand_gray_dark = 0x7f050025;
        public static int brand_info = 0x7f050026;
        public static int brand_light = 0x7f050027;
        public static int brand_success = 0x7f050028;
        public static int brand_warning = 0x7f050029;
        public static int brand_white = 0x7f05002a;
        public static int divider = 0x7f050063;
        public static int surface = 0x7f050308;
        public static int text_primary = 0x7f05030f;
        public static int text_secondary = 0x7f050310;

        private color() {}
    }

    public static final class drawable {
        public static int bg_badge_a_jour = 0x7f070079;
        public static int bg_badge_avance = 0x7f07007a;
        public static int bg_badge_partiel = 0x7f07007b;
        public static int bg_badge_retard = 0x7f07007c;
        public static int bg_card = 0x7f07007d;
        public static int bg_card_clickable = 0x7f07007e;
        public static int bg_chip_selected = 0x7f07007f;
        public static int bg_input_underline = 0x7f070080;
        public static int bg_stat_card = 0x7f070081;
        public static int dot_a_jour = 0x7f07008f;
        public static int dot_avance = 0x7f070090;
        public static int dot_gray = 0x7f070091;
        public static int dot_retard = 0x7f070092;
        public static int ic_back_white = 0x7f070094;
        public static int ic_call = 0x7f070095;
        public static int ic_eye_off = 0x7f07009e;
        public static int ic_eye_open = 0x7f07009f;
        public static int ic_launcher_background = 0x7f0700a1;
        public static int ic_launcher_foreground = 0x7f0700a2;
        public static int ic_whatsapp = 0x7f0700ab;
        public static int logo_calvavel = 0x7f0700ad;
        public static int logo_calvavel_wordmark = 0x7f0700ae;

        private drawable() {}
    }

    public static final class font {
        public static int poppins = 0x7f080000;
        public static int poppins_bold = 0x7f080001;
        public static int poppins_medium = 0x7f080002;
        public static int poppins_regular = 0x7f080003;
        public static int poppins_semibold = 0x7f080004;

        private font() {}
    }

    public static final class id {
        public static int action_deconnexion = 0x7f090039;
        public static int action_historique = 0x7f09003b;
        public static int btn_appeler = 0x7f09005a;
        public static int btn_appliquer_filtres = 0x7f09005b;
        public static int btn_bulletin = 0x7f09005c;
        public static int btn_changer_espace = 0x7f09005d;
        public static int btn_choisir_imprimante = 0x7f09005e;
        public static int btn_choisir_imprimante_bulletin = 0x7f09005f;
        public static int btn_enregistrer = 0x7f090060;
        public static int btn_enregistrer_depense = 0x7f090061;
        public static int btn_imprimer = 0x7f090062;
        public static int btn_imprimer_bulletin = 0x7f090063;
        public static int btn_login = 0x7f090064;
        public static int btn_marquer_traite = 0x7f090065;
        public static int btn_payer_avance = 0x7f090066;
        public static int btn_reinitialiser_filtres = 0x7f090067;
        public static int btn_signaler_interet = 0x7f090068;
        public static int btn_suivant = 0x7f090069;
        public static int btn_supprimer = 0x7f09006a;
        public static int btn_toggle_password = 0x7f09006b;
        public static int btn_whatsapp = 0x7f09006c;
        public static int card_a_jour = 0x7f09006f;
        public static int card_avance = 0x7f090070;
        public static int card_contact = 0x7f090071;
        public static int card_retard = 0x7f090072;
        public static int card_root = 0x7f090073;
        public static int card_sans_appartement = 0x7f090074;
        public static int checkbox_filtre_terrasse = 0x7f09007d;
        public static int chevron_a_jour = 0x7f09007f;
        public static int chevron_filtres = 0x7f090080;
        public static int chevron_retard = 0x7f090081;
        public static int chevron_sans_appartement = 0x7f090082;
        public static int chip_jour = 0x7f090083;
        public static int chip_mois = 0x7f090084;
        public static int chip_semaine = 0x7f090085;
        public static int content_detail = 0x7f090092;
        public static int content_paiements = 0x7f090093;
        public static int edit_autre_justificatif = 0x7f0900b9;
        public static int edit_espace = 0x7f0900ba;
        public static int edit_filtre_chambres = 0x7f0900bb;
        public static int edit_filtre_cuisines = 0x7f0900bc;
        public static int edit_filtre_loyer_max = 0x7f0900bd;
        public static int edit_filtre_loyer_min = 0x7f0900be;
        public static int edit_filtre_magasins = 0x7f0900bf;
        public static int edit_filtre_niveau = 0x7f0900c0;
        public static int edit_filtre_salons = 0x7f0900c1;
        public static int edit_filtre_toilettes = 0x7f0900c2;
        public static int edit_identifiant = 0x7f0900c3;
        public static int edit_montant = 0x7f0900c4;
        public static int edit_montant_depense = 0x7f0900c5;
        public static int edit_montant_reste = 0x7f0900c6;
        public static int edit_nom = 0x7f0900c7;
        public static int edit_nombre_mois = 0x7f0900c8;
        public static int edit_password = 0x7f0900c9;
        public static int edit_prenom = 0x7f0900ca;
        public static int edit_telephone = 0x7f0900cc;
        public static int header_a_jour = 0x7f0900ef;
        public static int header_filtres = 0x7f0900f0;
        public static int header_retard = 0x7f0900f1;
        public static int header_sans_appartement = 0x7f0900f2;
        public static int nav_appartements_vides = 0x7f09014d;
        public static int nav_depense = 0x7f09014e;
        public static int nav_locataires = 0x7f09014f;
        public static int nav_prospects = 0x7f090150;
        public static int nav_salaires = 0x7f090151;
        public static int panel_filtres = 0x7f090173;
        public static int progress_chargement = 0x7f090183;
        public static int progress_chargement_paiements = 0x7f090184;
        public static int progress_chargement_salaires = 0x7f090185;
        public static int progress_login = 0x7f090188;
        public static int progress_suivant = 0x7f090189;
        public static int recycler_a_jour = 0x7f09018d;
        public static int recycler_appartements = 0x7f09018e;
        public static int recycler_depenses = 0x7f09018f;
        public static int recycler_payes = 0x7f090190;
        public static int recycler_prospects = 0x7f090191;
        public static int recycler_retard = 0x7f090192;
        public static int recycler_salaires = 0x7f090193;
        public static int recycler_sans_appartement = 0x7f090194;
        public static int scroll_contenu = 0x7f0901a6;
        public static int section_encaissements = 0x7f0901b2;
        public static int section_retard = 0x7f0901b3;
        public static int spinner_justificatif = 0x7f0901c4;
        public static int spinner_mode_avance = 0x7f0901c5;
        public static int spinner_mode_paiement = 0x7f0901c6;
        public static int swipe_refresh = 0x7f0901da;
        public static int text_appartement = 0x7f0901f0;
        public static int text_avertissement_partiel = 0x7f0901f1;
        public static int text_badge_partiel = 0x7f0901f2;
        public static int text_batiment = 0x7f0901f3;
        public static int text_bienvenue = 0x7f0901f4;
        public static int text_caution_eau = 0x7f0901f5;
        public static int text_caution_electricite = 0x7f0901f6;
        public static int text_caution_partition = 0x7f0901f7;
        public static int text_chambres = 0x7f0901f8;
        public static int text_climatiseur = 0x7f0901f9;
        public static int text_cuisines = 0x7f0901fa;
        public static int text_date = 0x7f0901fb;
        public static int text_designation = 0x7f0901fc;
        public static int text_details = 0x7f0901fd;
        public static int text_encaisse_aujourdhui = 0x7f0901fe;
        public static int text_encaisse_hier = 0x7f0901ff;
        public static int text_encaisse_semaine = 0x7f090200;
        public static int text_error = 0x7f090201;
        public static int text_error_espace = 0x7f090202;
        public static int text_header_a_jour = 0x7f090203;
        public static int text_header_filtres = 0x7f090204;
        public static int text_header_retard = 0x7f090205;
        public static int text_header_sans_appartement = 0x7f090206;
        public static int text_justificatif = 0x7f09020a;
        public static int text_magasins = 0x7f09020b;
        public static int text_mois = 0x7f09020c;
        public static int text_mois_retard = 0x7f09020d;
        public static int text_mois_salaire = 0x7f09020e;
        public static int text_montant = 0x7f09020f;
        public static int text_montant_attendu = 0x7f090210;
        public static int text_montant_du_retard = 0x7f090211;
        public static int text_montant_total_avance = 0x7f090212;
        public static int text_nav_appartements_vides = 0x7f090213;
        public static int text_nav_prospects = 0x7f090214;
        public static int text_niveau = 0x7f090215;
        public static int text_nom = 0x7f090216;
        public static int text_photos = 0x7f090217;
        public static int text_prix = 0x7f090218;
        public static int text_recap = 0x7f090219;
        public static int text_recap_bulletin = 0x7f09021a;
        public static int text_reste_info = 0x7f09021b;
        public static int text_salons = 0x7f09021c;
        public static int text_stat_a_jour = 0x7f09021d;
        public static int text_stat_avance = 0x7f09021e;
        public static int text_stat_retard = 0x7f09021f;
        public static int text_stat_sans_appartement = 0x7f090220;
        public static int text_stat_total = 0x7f090221;
        public static int text_stats_paiements = 0x7f090222;
        public static int text_statut = 0x7f090223;
        public static int text_telephone = 0x7f090224;
        public static int text_terrasse = 0x7f090225;
        public static int text_titre = 0x7f090226;
        public static int text_toilettes = 0x7f090227;
        public static int text_total = 0x7f090228;
        public static int text_ventilateur = 0x7f090229;
        public static int text_vide = 0x7f09022a;
        public static int toolbar = 0x7f090236;

        private id() {}
    }

    public static final class layout {
        public static int activity_appartements_vides = 0x7f0c001c;
        public static int activity_bulletin_impression = 0x7f0c001d;
        public static int activity_depense_journaliere = 0x7f0c001e;
        public static int activity_espace = 0x7f0c001f;
        public static int activity_historique_depenses = 0x7f0c0020;
        public static int activity_home = 0x7f0c0021;
        public static int activity_locataire_detail = 0x7f0c0022;
        public static int activity_locataires_list = 0x7f0c0023;
        public static int activity_login = 0x7f0c0024;
        public static int activity_paiement = 0x7f0c0025;
        public static int activity_partition_vacante_detail = 0x7f0c0026;
        public static int activity_prospects = 0x7f0c0027;
        public static int activity_quittance = 0x7f0c0028;
        public static int activity_salaires = 0x7f0c0029;
        public static int dialog_paiement_avance = 0x7f0c003a;
        public static int dialog_payer_reste = 0x7f0c003b;
        public static int dialog_signaler_interet = 0x7f0c003c;
        public static int item_depense = 0x7f0c003f;
        public static int item_locataire = 0x7f0c0040;
        public static int item_paiement = 0x7f0c0041;
        public static int item_paiement_retard = 0x7f0c0042;
        public static int item_partition_vacante = 0x7f0c0043;
        public static int item_prospect = 0x7f0c0044;
        public static int item_salaire = 0x7f0c0045;

        private layout() {}
    }

    public static final class menu {
        public static int menu_deconnexion = 0x7f0e0000;
        public static int menu_historique_depenses = 0x7f0e0001;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;

        private mipmap() {}
    }

    public static final class style {
        public static int TextAppearance_Encaisseur_DetailRow = 0x7f1201d3;
        public static int Theme_Encaisseur = 0x7f120228;
        public static int Theme_Encaisseur_NoBar = 0x7f120229;
        public static int Widget_Encaisseur_Button = 0x7f12033f;
        public static int Widget_Encaisseur_Button_Outlined = 0x7f120340;
        public static int Widget_Encaisseur_Button_Text = 0x7f120341;
        public static int Widget_Encaisseur_EditText = 0x7f120342;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f140000;
        public static int network_security_config = 0x7f140001;

        private xml() {}
    }
}
