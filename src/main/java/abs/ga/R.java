package abs.ga;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int slide_in_left = 0x7f01002c;
        public static final int slide_in_right = 0x7f01002d;
        public static final int slide_out_left = 0x7f01002e;
        public static final int slide_out_right = 0x7f01002f;

        private anim() {
        }
    }

    public static final class attr {
        public static final int cpb_background_progressbar_color = 0x7f030144;
        public static final int cpb_background_progressbar_width = 0x7f030145;
        public static final int cpb_progress = 0x7f030146;
        public static final int cpb_progressbar_color = 0x7f030147;
        public static final int cpb_progressbar_width = 0x7f030148;

        private attr() {
        }
    }

    public static final class color {
        public static final int actionBarColor = 0x7f05001b;
        public static final int actionBarTextColor = 0x7f05001c;
        public static final int buttonBackColor = 0x7f050029;
        public static final int buttonBackColorDisable = 0x7f05002a;
        public static final int buttonBackColorSelected = 0x7f05002b;
        public static final int buttonTextColor = 0x7f05002c;
        public static final int colorNeutral = 0x7f050035;
        public static final int colorPrimary = 0x7f050036;
        public static final int contentBackColor = 0x7f050037;
        public static final int editTextColor = 0x7f050062;
        public static final int generalTextColor = 0x7f050067;
        public static final int headerTextBackground = 0x7f050068;
        public static final int listDividerColor = 0x7f05006b;
        public static final int listSelectedRowColor = 0x7f05006c;
        public static final int listTextLine1Color = 0x7f05006d;
        public static final int listTextLine2Color = 0x7f05006e;
        public static final int tabBackgroundColor = 0x7f050314;
        public static final int textColorBlack = 0x7f050315;
        public static final int textColorBlue = 0x7f050316;
        public static final int textColorGreen = 0x7f050317;
        public static final int textColorGrey = 0x7f050318;
        public static final int textColorHighlight = 0x7f050319;
        public static final int textColorOrange = 0x7f05031a;
        public static final int textColorRed = 0x7f05031b;
        public static final int textColorWhite = 0x7f05031c;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activityHeight200 = 0x7f060051;
        public static final int activityHeight30 = 0x7f060052;
        public static final int activityHeight40 = 0x7f060053;
        public static final int activityMargin0 = 0x7f060054;
        public static final int activityMargin10 = 0x7f060055;
        public static final int activityMargin15 = 0x7f060056;
        public static final int activityMargin190 = 0x7f060057;
        public static final int activityMargin20 = 0x7f060058;
        public static final int activityMargin25 = 0x7f060059;
        public static final int activityMargin30 = 0x7f06005a;
        public static final int activityMargin35 = 0x7f06005b;
        public static final int activityMargin40 = 0x7f06005c;
        public static final int activityMargin5 = 0x7f06005d;
        public static final int activityMargin50 = 0x7f06005e;
        public static final int activityPadding10 = 0x7f06005f;
        public static final int activityPadding20 = 0x7f060060;
        public static final int activityWidth100 = 0x7f060061;
        public static final int activityWidth85 = 0x7f060062;
        public static final int activity_horizontal_margin = 0x7f060063;
        public static final int activity_vertical_margin = 0x7f060064;
        public static final int buttonPadding = 0x7f060066;
        public static final int buttonTextSize = 0x7f060067;
        public static final int conectivityIndicatorHeight = 0x7f060073;
        public static final int conectivityIndicatorWidth = 0x7f060074;
        public static final int default_background_stroke_width = 0x7f060076;
        public static final int default_stroke_width = 0x7f060077;
        public static final int editTextSize = 0x7f0600aa;
        public static final int footerTextSize = 0x7f0600ae;
        public static final int lineDividerHeight = 0x7f0600b9;
        public static final int lineDividerThickHeight = 0x7f0600ba;
        public static final int listLine1TextSize = 0x7f0600bb;
        public static final int listLine2TextSize = 0x7f0600bc;
        public static final int listLine3TextSize = 0x7f0600bd;
        public static final int listLine4TextSize = 0x7f0600be;
        public static final int listLine5TextSize = 0x7f0600bf;
        public static final int listLineStatusTextSize = 0x7f0600c0;
        public static final int listLineValueTextSize = 0x7f0600c1;
        public static final int listNoProducts = 0x7f0600c2;
        public static final int textCounterSize1 = 0x7f060345;
        public static final int textCounterSize2 = 0x7f060346;
        public static final int textMessageLockerSize = 0x7f060347;
        public static final int textMessageSize = 0x7f060348;
        public static final int titleScanScreen1 = 0x7f060349;
        public static final int titleScanScreen2 = 0x7f06034a;
        public static final int titleTextSize = 0x7f06034b;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int arrowrightblue = 0x7f070077;
        public static final int back = 0x7f07007a;
        public static final int bt_icon = 0x7f07007b;
        public static final int check256 = 0x7f070084;
        public static final int check_green = 0x7f070085;
        public static final int close256 = 0x7f070086;
        public static final int document = 0x7f07008c;
        public static final int ic_action_overflow = 0x7f07008d;
        public static final int ic_cancel = 0x7f070095;
        public static final int ic_check = 0x7f070096;
        public static final int ic_checked = 0x7f070097;
        public static final int ic_checkedblue = 0x7f070098;
        public static final int ic_garment_assistant_background = 0x7f07009b;
        public static final int ic_garment_assistant_foreground = 0x7f07009c;
        public static final int ic_hourglass = 0x7f07009d;
        public static final int ic_launcher_ga = 0x7f0700a0;
        public static final int ic_locker_feeding = 0x7f0700a1;
        public static final int ic_warning = 0x7f0700aa;
        public static final int keyboard = 0x7f0700ac;
        public static final int logo_abs_white = 0x7f0700ad;
        public static final int logo_ga = 0x7f0700ae;
        public static final int logo_white = 0x7f0700af;
        public static final int logout256 = 0x7f0700b0;
        public static final int refresh128 = 0x7f0700f9;
        public static final int searchmenu = 0x7f0700fa;
        public static final int settings256 = 0x7f0700fb;
        public static final int ss_bg = 0x7f0700fc;
        public static final int switch_selector = 0x7f0700fd;
        public static final int tab_selector = 0x7f0700fe;
        public static final int tablines = 0x7f0700ff;
        public static final int tablines_ns = 0x7f070100;
        public static final int testconnection = 0x7f070102;
        public static final int tv_rounded_corners = 0x7f070105;
        public static final int tv_rounded_corners_as = 0x7f070106;
        public static final int tv_rounded_corners_nf = 0x7f070107;
        public static final int tv_rounded_corners_okay = 0x7f070108;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_cancelSettings = 0x7f080038;
        public static final int action_logout = 0x7f08003d;
        public static final int action_refresh = 0x7f080043;
        public static final int action_saveSettings = 0x7f080044;
        public static final int action_scannedProducts = 0x7f080045;
        public static final int action_search = 0x7f080046;
        public static final int action_settings = 0x7f080047;
        public static final int action_testConnection = 0x7f080048;
        public static final int actvSearch = 0x7f08004c;
        public static final int baseDataTextView = 0x7f08005c;
        public static final int base_data_download_button = 0x7f08005d;
        public static final int btnC = 0x7f080064;
        public static final int btnEmptyDB = 0x7f080065;
        public static final int btnExportDB = 0x7f080066;
        public static final int btnLayout = 0x7f080067;
        public static final int btnLogin = 0x7f080068;
        public static final int btnN = 0x7f080069;
        public static final int btnOk = 0x7f08006a;
        public static final int btnQNo = 0x7f08006b;
        public static final int btnQYes = 0x7f08006c;
        public static final int btnY = 0x7f08006d;
        public static final int btn_locker_feeding = 0x7f08006e;
        public static final int buttonsLayout = 0x7f080070;
        public static final int buttonsPanel = 0x7f080071;
        public static final int checkBoxSave = 0x7f08007b;
        public static final int conectivityIndicator = 0x7f080086;
        public static final int customerAddress = 0x7f080092;
        public static final int customerName = 0x7f080093;
        public static final int customerNumber = 0x7f080094;
        public static final int customerTagsCounter = 0x7f080095;
        public static final int divider = 0x7f0800a9;
        public static final int divider1 = 0x7f0800aa;
        public static final int divider2 = 0x7f0800ab;
        public static final int dividerTitle = 0x7f0800ac;
        public static final int dividerV = 0x7f0800ad;
        public static final int dividerV2 = 0x7f0800ae;
        public static final int dividerV3 = 0x7f0800af;
        public static final int editCustomPath = 0x7f0800bb;
        public static final int editHostIP = 0x7f0800bc;
        public static final int editPassword = 0x7f0800bd;
        public static final int editPort = 0x7f0800be;
        public static final int editUserName = 0x7f0800bf;
        public static final int etScanGarment = 0x7f0800ca;
        public static final int headerLayout = 0x7f0800e5;
        public static final int imageButton1 = 0x7f0800f2;
        public static final int imageLockerFeeding = 0x7f0800f3;
        public static final int imageView1 = 0x7f0800f4;
        public static final int imageView2 = 0x7f0800f5;
        public static final int imgNextCustomers = 0x7f0800f6;
        public static final int imgNextScreenProducts = 0x7f0800f7;
        public static final int ivStatusMessage = 0x7f0800fe;
        public static final int ivTick = 0x7f0800ff;
        public static final int keyboardLockerFeeding = 0x7f080102;
        public static final int layoutRadioMode = 0x7f080105;
        public static final int layoutSettingsAll = 0x7f080106;
        public static final int layoutTableTitle = 0x7f080107;
        public static final int layoutUnderDownloadTF = 0x7f080108;
        public static final int layoutUnderDownloadTF1 = 0x7f080109;
        public static final int layoutUnderDownloadTFCol1 = 0x7f08010a;
        public static final int layoutUnderDownloadTFCol2 = 0x7f08010b;
        public static final int layoutUnderDownloadTFCol3 = 0x7f08010c;
        public static final int layoutUnderDownloadTFCol4 = 0x7f08010d;
        public static final int layoutUnderInventoryButton = 0x7f08010e;
        public static final int layoutUnderInventoryCol1 = 0x7f08010f;
        public static final int layoutUnderInventoryCol2 = 0x7f080110;
        public static final int lblIDCode = 0x7f080111;
        public static final int listCustomers = 0x7f080118;
        public static final int listProducts = 0x7f08011a;
        public static final int llProducts = 0x7f08011c;
        public static final int logo = 0x7f08011d;
        public static final int logoImage = 0x7f08011e;
        public static final int logoLinenAssistant = 0x7f08011f;
        public static final int lsDownload = 0x7f080120;
        public static final int lsUpload = 0x7f080121;
        public static final int lsdDate = 0x7f080122;
        public static final int lsuDate = 0x7f080123;
        public static final int msgScanningStatus = 0x7f080148;
        public static final int pager = 0x7f080182;
        public static final int passwordSettings = 0x7f080188;
        public static final int poweredByLinenAssistant = 0x7f080191;
        public static final int poweredByRouteAssistantLayout = 0x7f080192;
        public static final int poweredByText = 0x7f080193;
        public static final int productDescription = 0x7f080195;
        public static final int progressBarTotal = 0x7f080196;
        public static final int progress_bar = 0x7f080197;
        public static final int progress_dialog_message = 0x7f080199;
        public static final int radioEditMode = 0x7f08019c;
        public static final int radioViewMode = 0x7f08019d;
        public static final int relativeLayout1 = 0x7f0801a0;
        public static final int relativeLayout2 = 0x7f0801a1;
        public static final int rwGarment = 0x7f0801aa;
        public static final int rwProductDetails = 0x7f0801ab;
        public static final int saveLoginCheckBox = 0x7f0801ac;
        public static final int seekBarMaxPower = 0x7f0801c1;
        public static final int sizeDescription = 0x7f0801ca;
        public static final int sizeName = 0x7f0801cb;
        public static final int soundNotificationCb = 0x7f0801d2;
        public static final int start_inventory_button = 0x7f0801e2;
        public static final int switchCustomWebPath = 0x7f0801ea;
        public static final int switchDebugMode = 0x7f0801eb;
        public static final int switchMultiReadYN = 0x7f0801ec;
        public static final int switchSecureConnection = 0x7f0801ed;
        public static final int switchWsType = 0x7f0801ee;
        public static final int tabLayout = 0x7f0801ef;
        public static final int tcScans = 0x7f0801fe;
        public static final int textView4 = 0x7f080206;
        public static final int titleItemIdentification = 0x7f080213;
        public static final int toast_customized_layout_id = 0x7f080215;
        public static final int toolbar = 0x7f080217;
        public static final int toolbarTitle = 0x7f080218;
        public static final int transactionsTextView = 0x7f08021c;
        public static final int transactions_upload_button = 0x7f08021d;
        public static final int tvDownloaded = 0x7f080229;
        public static final int tvDownloadedIDCodes = 0x7f08022a;
        public static final int tvDownloadedProd = 0x7f08022b;
        public static final int tvDownloadedProducts = 0x7f08022c;
        public static final int tvLockers = 0x7f08022d;
        public static final int tvNoDownloadedIDCodes = 0x7f08022e;
        public static final int tvNoScans = 0x7f08022f;
        public static final int tvStillToUpload = 0x7f080230;
        public static final int txtAntennaPower = 0x7f080231;
        public static final int txtAppVersion = 0x7f080232;
        public static final int txtBankLockerNumber = 0x7f080233;
        public static final int txtBluetoothDeviceID = 0x7f080234;
        public static final int txtCustomWebServicePath = 0x7f080235;
        public static final int txtDebugMode = 0x7f080236;
        public static final int txtDialogTitle = 0x7f080237;
        public static final int txtGarmentIDCode = 0x7f080238;
        public static final int txtGarmentName = 0x7f080239;
        public static final int txtGarmentSize = 0x7f08023a;
        public static final int txtHostIP = 0x7f08023b;
        public static final int txtIDCode = 0x7f08023c;
        public static final int txtLastScanned = 0x7f08023d;
        public static final int txtLastScannedIDValue = 0x7f08023e;
        public static final int txtLeftToBeScanned = 0x7f08023f;
        public static final int txtLocker = 0x7f080240;
        public static final int txtLockerIDCode = 0x7f080241;
        public static final int txtLockerWearerName = 0x7f080242;
        public static final int txtLockers = 0x7f080243;
        public static final int txtMessageYesNo = 0x7f080244;
        public static final int txtMultiReadUHF = 0x7f080245;
        public static final int txtNoProductsScanned = 0x7f080246;
        public static final int txtPoint1 = 0x7f080247;
        public static final int txtPoint2 = 0x7f080248;
        public static final int txtPoint3 = 0x7f080249;
        public static final int txtPoint4 = 0x7f08024a;
        public static final int txtPort = 0x7f08024b;
        public static final int txtProductDescription = 0x7f08024c;
        public static final int txtProductSizeDescription = 0x7f08024d;
        public static final int txtScanned = 0x7f08024e;
        public static final int txtSecureConnection = 0x7f08024f;
        public static final int txtTitle = 0x7f080250;
        public static final int txtToDo = 0x7f080251;
        public static final int txtToastMessage = 0x7f080252;
        public static final int txtUHFTagReader = 0x7f080253;
        public static final int txtUnexpected = 0x7f080254;
        public static final int txtValueMaxPowerAntenna = 0x7f080255;
        public static final int txtWearerName = 0x7f080256;
        public static final int txtWsType = 0x7f080257;
        public static final int uhfAddressSpinner = 0x7f080258;
        public static final int uhfTypeSpinner = 0x7f080259;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_choose_sync_action = 0x7f0b001c;
        public static final int activity_customers = 0x7f0b001d;
        public static final int activity_garment_scan = 0x7f0b001e;
        public static final int activity_locker_feeding = 0x7f0b001f;
        public static final int activity_locker_product_details = 0x7f0b0020;
        public static final int activity_log_in = 0x7f0b0021;
        public static final int activity_scan_products_mr = 0x7f0b0022;
        public static final int activity_scan_products_sr = 0x7f0b0023;
        public static final int activity_scanned_products = 0x7f0b0024;
        public static final int activity_scanned_sizes = 0x7f0b0025;
        public static final int activity_settings_tabs_main = 0x7f0b0026;
        public static final int activity_splash_screen = 0x7f0b0027;
        public static final int button_selector = 0x7f0b0028;
        public static final int collapsible_search = 0x7f0b0029;
        public static final int dialog_error_transaction = 0x7f0b003a;
        public static final int dialog_message_box = 0x7f0b003b;
        public static final int dialog_permission = 0x7f0b003c;
        public static final int dialog_question_yes_no = 0x7f0b003d;
        public static final int dialog_question_yes_no_cancel = 0x7f0b003e;
        public static final int dialog_settings_password = 0x7f0b003f;
        public static final int fragment_activity_settings_screen_1 = 0x7f0b0040;
        public static final int fragment_activity_settings_screen_2 = 0x7f0b0041;
        public static final int fragment_activity_settings_screen_3 = 0x7f0b0042;
        public static final int list_customers = 0x7f0b0045;
        public static final int list_garments = 0x7f0b0046;
        public static final int list_product_details_locker = 0x7f0b0047;
        public static final int list_products = 0x7f0b0048;
        public static final int list_selector = 0x7f0b0049;
        public static final int list_sizes = 0x7f0b004a;
        public static final int material_toolbar = 0x7f0b005e;
        public static final int progress_dialog = 0x7f0b008e;
        public static final int toast_customized = 0x7f0b0093;

        private layout() {
        }
    }

    public static final class menu {
        public static final int activity_customers_menu = 0x7f0d0000;
        public static final int activity_login_menu = 0x7f0d0001;
        public static final int activity_settings_menu = 0x7f0d0002;
        public static final int scan_products_mr = 0x7f0d0003;
        public static final int scan_products_sr = 0x7f0d0004;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_garment_assistant = 0x7f0e0000;
        public static final int ic_garment_assistant_round = 0x7f0e0001;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int CODE_CONN_TIMEOUT = 0x7f110000;
        public static final int CODE_DEVICE_CONNECTIVITY = 0x7f110001;
        public static final int CODE_INCORRECT_SERVER_VERSION = 0x7f110002;
        public static final int CODE_LOGIN_EMPTY_HOST = 0x7f110003;
        public static final int CODE_LOGIN_EMPTY_USER = 0x7f110004;
        public static final int CODE_LOGIN_INVALID_SYS_USER = 0x7f110005;
        public static final int CODE_LOGIN_INVALID_WEB_USER = 0x7f110006;
        public static final int CODE_SERVICE_UNAVAILABLE = 0x7f110007;
        public static final int CODE_TEST_CONNECTION_NOT_OK = 0x7f110008;
        public static final int CODE_TEST_CONNECTION_OK = 0x7f110009;
        public static final int CODE_TEST_CONN_TIMEOUT = 0x7f11000a;
        public static final int CODE_UNEXPECTED = 0x7f11000b;
        public static final int CODE_USER_NOT_ACTIVE = 0x7f11000c;
        public static final int CODE_USER_NO_CUSTOMERS = 0x7f11000d;
        public static final int CODE_USER_READONLY = 0x7f11000e;
        public static final int CODE_VERSION_TOO_OLD = 0x7f11000f;
        public static final int CODE_WORKSTATION_WRONG = 0x7f110010;
        public static final int CODE_WRONG_CONFIGURATION = 0x7f110011;
        public static final int SYSTEM_USER_INACTIVE = 0x7f110012;
        public static final int action_logoff = 0x7f11002e;
        public static final int action_refresh = 0x7f11002f;
        public static final int action_settings = 0x7f110030;
        public static final int app_name = 0x7f110032;
        public static final int bcTypeWedge = 0x7f110034;
        public static final int btnCall = 0x7f11003b;
        public static final int btnCancel = 0x7f11003c;
        public static final int btnDownload = 0x7f11003d;
        public static final int btnLockerFeeding = 0x7f11003e;
        public static final int btnNext = 0x7f11003f;
        public static final int btnNo = 0x7f110040;
        public static final int btnPrevious = 0x7f110041;
        public static final int btnReconnect = 0x7f110042;
        public static final int btnStartInventory = 0x7f110043;
        public static final int btnUpload = 0x7f110044;
        public static final int btnYes = 0x7f110045;
        public static final int btn_inventory_label = 0x7f110046;
        public static final int cancel = 0x7f11004e;
        public static final int cbSoundNotification = 0x7f11004f;
        public static final int clear = 0x7f110053;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f110055;
        public static final int connectionSettings = 0x7f110057;
        public static final int customWEBServicePath = 0x7f110058;
        public static final int dBm = 0x7f110059;
        public static final int default_web_client_id = 0x7f11005a;
        public static final int dummy = 0x7f11005b;
        public static final int enterCustomPathHere = 0x7f11005c;
        public static final int enterHostIPorURL = 0x7f11005d;
        public static final int gcm_defaultSenderId = 0x7f110063;
        public static final int google_api_key = 0x7f110064;
        public static final int google_app_id = 0x7f110065;
        public static final int google_crash_reporting_api_key = 0x7f110066;
        public static final int google_storage_bucket = 0x7f110067;
        public static final int hello_world = 0x7f110068;
        public static final int hostIPorURL = 0x7f11006a;
        public static final int httpError = 0x7f11006b;
        public static final int initMBA5 = 0x7f11006d;
        public static final int initProblemMBA5 = 0x7f11006e;
        public static final int lblBTDeviceID = 0x7f110070;
        public static final int lblBarCodeReader = 0x7f110071;
        public static final int lblConnecting = 0x7f110072;
        public static final int lblMaxPower = 0x7f110073;
        public static final int lblPhoneNo = 0x7f110074;
        public static final int lblUhfTagReader = 0x7f110075;
        public static final int loading = 0x7f110076;
        public static final int loadingBtnInventory = 0x7f110077;
        public static final int loadingCust = 0x7f110078;
        public static final int loadingLockers = 0x7f110079;
        public static final int loadingPROD = 0x7f11007a;
        public static final int loadingSDB = 0x7f11007b;
        public static final int loadingUI = 0x7f11007c;
        public static final int login = 0x7f11007d;
        public static final int msgAllConfigSaved = 0x7f1100a4;
        public static final int msgAlreadyScanned = 0x7f1100a5;
        public static final int msgAlreadyScannedAt = 0x7f1100a6;
        public static final int msgBCReaderID = 0x7f1100a7;
        public static final int msgCheckDataConectivity = 0x7f1100a8;
        public static final int msgComplete = 0x7f1100a9;
        public static final int msgDatabaseNotSaved = 0x7f1100aa;
        public static final int msgDatabaseSaved = 0x7f1100ab;
        public static final int msgDownloadLockerFailed = 0x7f1100ac;
        public static final int msgDownloadProductsFailed = 0x7f1100ad;
        public static final int msgDownloadUIFailed = 0x7f1100ae;
        public static final int msgEmptyCustomPath = 0x7f1100af;
        public static final int msgEmptyHostIP = 0x7f1100b0;
        public static final int msgEmptyPort = 0x7f1100b1;
        public static final int msgEraseDB = 0x7f1100b2;
        public static final int msgEraseDBScansAndCounts = 0x7f1100b3;
        public static final int msgExportDBCancel = 0x7f1100b4;
        public static final int msgGaPermission = 0x7f1100b5;
        public static final int msgIDCodeNotFound = 0x7f1100b6;
        public static final int msgIfTheProblemPersists = 0x7f1100b7;
        public static final int msgInvalidPassword = 0x7f1100b8;
        public static final int msgLockerGarmentFed = 0x7f1100b9;
        public static final int msgLockerInactive = 0x7f1100ba;
        public static final int msgLockerNotFound = 0x7f1100bb;
        public static final int msgLogin = 0x7f1100bc;
        public static final int msgMaxValue = 0x7f1100bd;
        public static final int msgMissingSim = 0x7f1100be;
        public static final int msgNoLocker = 0x7f1100bf;
        public static final int msgNoLockerForGarment = 0x7f1100c0;
        public static final int msgNotFound = 0x7f1100c1;
        public static final int msgNotValid = 0x7f1100c2;
        public static final int msgOkay = 0x7f1100c3;
        public static final int msgPermissionStep1 = 0x7f1100c4;
        public static final int msgPermissionStep2 = 0x7f1100c5;
        public static final int msgPermissionStep3 = 0x7f1100c6;
        public static final int msgPermissionStep4 = 0x7f1100c7;
        public static final int msgPleaseDonwloadFreshBaseData = 0x7f1100c8;
        public static final int msgProductsAreNotSetForInv = 0x7f1100c9;
        public static final int msgSaveError = 0x7f1100ca;
        public static final int msgSavedOk = 0x7f1100cb;
        public static final int msgScanLocker = 0x7f1100cc;
        public static final int msgScanOk = 0x7f1100cd;
        public static final int msgStoreInDatabaseFailed = 0x7f1100ce;
        public static final int msgToBeImplemented = 0x7f1100cf;
        public static final int msgTransactionsNotUploaded = 0x7f1100d0;
        public static final int msgUHFReaderID = 0x7f1100d1;
        public static final int msgUnexpected = 0x7f1100d2;
        public static final int msgUpdatedOk = 0x7f1100d3;
        public static final int msgUploadScansFailed = 0x7f1100d4;
        public static final int msgUploadTransactionsFirst = 0x7f1100d5;
        public static final int msgWrongLocker = 0x7f1100d6;
        public static final int msgWrongLocker2 = 0x7f1100d7;
        public static final int no = 0x7f110116;
        public static final int nothingDownloadedYet = 0x7f110117;
        public static final int nothingUploadedYet = 0x7f110118;
        public static final int password = 0x7f110119;
        public static final int portnr = 0x7f11011f;
        public static final int preferences = 0x7f110120;
        public static final int project_id = 0x7f110121;
        public static final int rememberMe = 0x7f110122;
        public static final int save = 0x7f110123;
        public static final int scanDepartmentID = 0x7f110124;
        public static final int tabAdminTasks = 0x7f11012c;
        public static final int tabConnection = 0x7f11012d;
        public static final int tabDevice = 0x7f11012e;
        public static final int testConnection = 0x7f11012f;
        public static final int titleClose = 0x7f110130;
        public static final int titleDepartmentIdentification = 0x7f110131;
        public static final int titleDownload = 0x7f110132;
        public static final int titleError = 0x7f110133;
        public static final int titleInfo = 0x7f110134;
        public static final int titleItemIdentification = 0x7f110135;
        public static final int titleLogOut = 0x7f110136;
        public static final int titleScanProducts = 0x7f110137;
        public static final int titleSearch = 0x7f110138;
        public static final int titleSettings = 0x7f110139;
        public static final int titleSubmit = 0x7f11013a;
        public static final int titleUpload = 0x7f11013b;
        public static final int titleWarning = 0x7f11013c;
        public static final int title_activity_choose_action = 0x7f11013d;
        public static final int title_activity_choose_sync_action = 0x7f11013e;
        public static final int title_activity_customers = 0x7f11013f;
        public static final int title_activity_garment_scan = 0x7f110140;
        public static final int title_activity_products = 0x7f110141;
        public static final int title_activity_scan_locker_feeding = 0x7f110142;
        public static final int title_activity_scan_products_mr = 0x7f110143;
        public static final int title_activity_scan_products_sr = 0x7f110144;
        public static final int title_activity_scanned_products = 0x7f110145;
        public static final int title_activity_scanned_sizes = 0x7f110146;
        public static final int title_activity_splash_screen = 0x7f110147;
        public static final int titlelogin = 0x7f110148;
        public static final int txtAdministrative = 0x7f110149;
        public static final int txtAppVersion = 0x7f11014a;
        public static final int txtBaseData = 0x7f11014b;
        public static final int txtCamera = 0x7f11014c;
        public static final int txtCheckStatus = 0x7f11014d;
        public static final int txtCounts = 0x7f11014e;
        public static final int txtDebugMode = 0x7f11014f;
        public static final int txtDepartments = 0x7f110150;
        public static final int txtDone = 0x7f110151;
        public static final int txtDownloaded = 0x7f110152;
        public static final int txtEditModeSettings = 0x7f110153;
        public static final int txtEmptyDB = 0x7f110154;
        public static final int txtExportDB = 0x7f110155;
        public static final int txtIDCode = 0x7f110156;
        public static final int txtIDCodes = 0x7f110157;
        public static final int txtInProgress = 0x7f110158;
        public static final int txtInventoryStarted = 0x7f110159;
        public static final int txtInventoryStopped = 0x7f11015a;
        public static final int txtLastScanned = 0x7f11015b;
        public static final int txtLastSuccessfulDownload = 0x7f11015c;
        public static final int txtLastSuccessfulUpload = 0x7f11015d;
        public static final int txtLocation = 0x7f11015e;
        public static final int txtLockers = 0x7f11015f;
        public static final int txtMBAUHFCannotConnect = 0x7f110160;
        public static final int txtMBAUHFConnectSuccessfull = 0x7f110161;
        public static final int txtMobileRestServices = 0x7f110162;
        public static final int txtMultiReadUHF = 0x7f110163;
        public static final int txtNearbyDevices = 0x7f110164;
        public static final int txtNone = 0x7f110165;
        public static final int txtOff = 0x7f110166;
        public static final int txtOn = 0x7f110167;
        public static final int txtPLPD = 0x7f110168;
        public static final int txtPhone = 0x7f110169;
        public static final int txtPoweredBy = 0x7f11016a;
        public static final int txtProducts = 0x7f11016b;
        public static final int txtQuantity = 0x7f11016c;
        public static final int txtReadPhoneState = 0x7f11016d;
        public static final int txtScanGarment = 0x7f11016e;
        public static final int txtScanLocker = 0x7f11016f;
        public static final int txtScanned = 0x7f110170;
        public static final int txtScans = 0x7f110171;
        public static final int txtSecondary = 0x7f110172;
        public static final int txtSecure = 0x7f110173;
        public static final int txtSettingsMode = 0x7f110174;
        public static final int txtStillToUpload = 0x7f110175;
        public static final int txtStorage = 0x7f110176;
        public static final int txtTSLConnecting = 0x7f110177;
        public static final int txtToDo = 0x7f110178;
        public static final int txtTransactions = 0x7f110179;
        public static final int txtUnexepected = 0x7f11017a;
        public static final int txtViewModeSettings = 0x7f11017b;
        public static final int typeMBA5 = 0x7f11017c;
        public static final int typeTSL1128 = 0x7f11017d;
        public static final int typeTSL1166 = 0x7f11017e;
        public static final int unknownProduct = 0x7f11017f;
        public static final int uploadST = 0x7f110180;
        public static final int user_name = 0x7f110181;
        public static final int yes = 0x7f110182;

        private string() {
        }
    }

    public static final class style {
        public static final int ABSMaterialDesign3Theme = 0x7f120000;
        public static final int AppBaseTheme = 0x7f12000c;
        public static final int AppTheme = 0x7f12000d;
        public static final int LineDivider = 0x7f120125;
        public static final int LineDividerBlue = 0x7f120126;
        public static final int LineDividerThickBlue = 0x7f120127;
        public static final int LineDividerVertical = 0x7f120128;
        public static final int MaterialAlertDialog_App = 0x7f120129;
        public static final int MaterialAlertDialog_App_Title_Text = 0x7f12012a;
        public static final int MyActionBarTabText = 0x7f12013f;
        public static final int MyActionBarTabs = 0x7f120140;
        public static final int RaActionBarStyle = 0x7f12014f;
        public static final int RaActionPopUpMenuStyle = 0x7f120150;
        public static final int RaButtonStyle = 0x7f120151;
        public static final int RaDialogStyle = 0x7f120152;
        public static final int RaEditTextStyle = 0x7f120153;
        public static final int RaListViewStyle = 0x7f120154;
        public static final int RaMaterialButton = 0x7f120155;
        public static final int RaMaterialPopupMenu = 0x7f120156;
        public static final int RaMaterialRadioButton = 0x7f120157;
        public static final int RaMaterialSwitch = 0x7f120158;
        public static final int RaMaterialToolbar = 0x7f120159;
        public static final int ShapeAppearance_App_MediumComponent = 0x7f12016b;
        public static final int ShapeAppearance_SquareButton = 0x7f120197;
        public static final int SpinnerItem = 0x7f1201ab;
        public static final int SpinnerItem_DropDownItem = 0x7f1201ac;
        public static final int ThemeOverlay_App_MaterialAlertDialog = 0x7f120293;
        public static final int actionBarOverFlowButtonStyle = 0x7f120486;
        public static final int actionBarOverFlowMenuTextStyle = 0x7f120487;
        public static final int conectivityIndicator = 0x7f120488;
        public static final int textCounterStyle1 = 0x7f120489;
        public static final int textCounterStyle2 = 0x7f12048a;
        public static final int textListNoProducts = 0x7f12048b;
        public static final int textScanMessageWhite = 0x7f12048c;
        public static final int textTitleStyle = 0x7f12048d;
        public static final int textViewGeneralValue3Style = 0x7f12048e;
        public static final int textViewGeneralValueStyle = 0x7f12048f;
        public static final int textViewHeader2BoldStyle = 0x7f120490;
        public static final int textViewHeaderBoldStyle = 0x7f120491;
        public static final int textViewHeaderStyle = 0x7f120492;
        public static final int textViewListLine1BlueStyle = 0x7f120493;
        public static final int textViewListLine1Style = 0x7f120494;
        public static final int textViewListLine2BlueStyle = 0x7f120495;
        public static final int textViewListLine2Style = 0x7f120496;
        public static final int textViewListLine3BlueStyle = 0x7f120497;
        public static final int textViewListLine3Style = 0x7f120498;
        public static final int textViewListLine4Style = 0x7f120499;
        public static final int textViewListLine5Style = 0x7f12049a;
        public static final int textViewListLine5StyleBlack = 0x7f12049b;
        public static final int textViewListLine5StyleBlue = 0x7f12049c;
        public static final int textViewListLine6StyleBlack = 0x7f12049d;
        public static final int textViewListLine6StyleBlue = 0x7f12049e;
        public static final int textViewListLineStatus = 0x7f12049f;
        public static final int textViewTitleBlueBoldStyle1 = 0x7f1204a0;
        public static final int textViewTitleBlueBoldStyle2 = 0x7f1204a1;
        public static final int textViewTitleWhiteBoldStyle1 = 0x7f1204a2;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CircularProgressBar_cpb_background_progressbar_color = 0x00000000;
        public static final int CircularProgressBar_cpb_background_progressbar_width = 0x00000001;
        public static final int CircularProgressBar_cpb_progress = 0x00000002;
        public static final int CircularProgressBar_cpb_progressbar_color = 0x00000003;
        public static final int CircularProgressBar_cpb_progressbar_width = 0x00000004;
        public static final int[] CircularProgressBar = {
                0x7f030144, 0x7f030145, 0x7f030146, 0x7f030147,
                0x7f030148
        };

        private styleable() {
        }
    }
}
