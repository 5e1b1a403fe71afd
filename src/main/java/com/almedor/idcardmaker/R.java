package com.almedor.idcardmaker;

public final class R {
    private R() {
    }

    public static final class color {
        public static int background = 2131034141;
        public static int black = 2131034146;
        public static int centerColor = 2131034163;
        public static int centerGuidelines = 2131034164;
        public static int colorAccent = 2131034165;
        public static int colorExitMessage = 2131034166;
        public static int colorExitRateOff = 2131034167;
        public static int colorExitRateOn = 2131034168;
        public static int colorExitTitle = 2131034169;
        public static int colorInstall = 2131034170;
        public static int colorInstallOn = 2131034171;
        public static int colorInternetOff = 2131034172;
        public static int colorInternetOn = 2131034173;
        public static int colorPrimary = 2131034174;
        public static int colorPrimaryDark = 2131034175;
        public static int colorProfileStroke = 2131034176;
        public static int colorStore = 2131034177;
        public static int colorStroke = 2131034178;
        public static int darkGray = 2131034190;
        public static int defaultTextColor = 2131034191;
        public static int endColor = 2131034234;
        public static int errorColor = 2131034235;
        public static int gray = 2131034240;
        public static int guidelines = 2131034241;
        public static int iconsColor = 2131034244;
        public static int iconsColorOn = 2131034245;
        public static int infoColor = 2131034246;
        public static int layerButtonElevation = 2131034247;
        public static int normalColor = 2131034734;
        public static int offColor = 2131034737;
        public static int onColor = 2131034738;
        public static int purple_200 = 2131034747;
        public static int purple_500 = 2131034748;
        public static int purple_700 = 2131034749;
        public static int startColor = 2131034756;
        public static int successColor = 2131034757;
        public static int teal_200 = 2131034764;
        public static int teal_700 = 2131034765;
        public static int textGray = 2131034766;
        public static int transparent = 2131034769;
        public static int warningColor = 2131034795;
        public static int white = 2131034796;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_border = 2131165308;
        public static int bg_button = 2131165309;
        public static int bg_clipart_item = 2131165310;
        public static int bg_divider_bottom = 2131165311;
        public static int bg_divider_dialog = 2131165312;
        public static int bg_divider_top = 2131165313;
        public static int bg_exit = 2131165314;
        public static int bg_exit_rate = 2131165315;
        public static int bg_format = 2131165316;
        public static int bg_format_item = 2131165317;
        public static int bg_gallery = 2131165318;
        public static int bg_install = 2131165319;
        public static int bg_new_design = 2131165320;
        public static int bg_options_dialog = 2131165321;
        public static int bg_options_item = 2131165322;
        public static int bg_rate_app = 2131165323;
        public static int bg_save = 2131165324;
        public static int bg_selected = 2131165325;
        public static int bg_selected_off = 2131165326;
        public static int bg_share = 2131165327;
        public static int bg_text_item = 2131165328;
        public static int bg_watermark = 2131165329;
        public static int bg_watermark_remove = 2131165330;
        public static int border = 2131165331;
        public static int demo_bg = 2131165359;
        public static int demo_image = 2131165360;
        public static int empty_state = 2131165366;
        public static int ic_align_center_off = 2131165369;
        public static int ic_align_center_on = 2131165370;
        public static int ic_align_left_off = 2131165371;
        public static int ic_align_left_on = 2131165372;
        public static int ic_align_right_off = 2131165373;
        public static int ic_align_right_on = 2131165374;
        public static int ic_arrow_back_black_24 = 2131165375;
        public static int ic_back = 2131165376;
        public static int ic_backgrounds = 2131165377;
        public static int ic_check_white_24dp = 2131165378;
        public static int ic_clear_black_24 = 2131165379;
        public static int ic_clear_white_24dp = 2131165380;
        public static int ic_clipart_close = 2131165381;
        public static int ic_clipart_flip = 2131165382;
        public static int ic_clipart_resize = 2131165383;
        public static int ic_clipart_rotate = 2131165384;
        public static int ic_clock_black_24dp = 2131165385;
        public static int ic_close_dialog = 2131165386;
        public static int ic_color = 2131165387;
        public static int ic_delete = 2131165388;
        public static int ic_designs_off = 2131165389;
        public static int ic_designs_on = 2131165390;
        public static int ic_error_outline_white_24dp = 2131165391;
        public static int ic_format_bold_off = 2131165392;
        public static int ic_format_bold_on = 2131165393;
        public static int ic_format_italic_off = 2131165394;
        public static int ic_format_italic_on = 2131165395;
        public static int ic_format_underline_off = 2131165396;
        public static int ic_format_underline_on = 2131165397;
        public static int ic_gallery = 2131165398;
        public static int ic_home_off = 2131165399;
        public static int ic_home_on = 2131165400;
        public static int ic_info_outline_white_24dp = 2131165401;
        public static int ic_keyboard_black_24dp = 2131165402;
        public static int ic_m3_chip_check = 2131165403;
        public static int ic_m3_chip_checked_circle = 2131165404;
        public static int ic_m3_chip_close = 2131165405;
        public static int ic_menu = 2131165406;
        public static int ic_rate = 2131165411;
        public static int ic_rotate_x = 2131165412;
        public static int ic_rotate_y = 2131165413;
        public static int ic_save = 2131165414;
        public static int ic_search_black_24 = 2131165415;
        public static int ic_shapes = 2131165416;
        public static int ic_share = 2131165417;
        public static int ic_share_facebook = 2131165418;
        public static int ic_share_general = 2131165419;
        public static int ic_share_google_plus = 2131165420;
        public static int ic_share_instagram = 2131165421;
        public static int ic_share_messenger = 2131165422;
        public static int ic_share_pinterest = 2131165423;
        public static int ic_share_snapchat = 2131165424;
        public static int ic_share_tumblr = 2131165425;
        public static int ic_share_twitter = 2131165426;
        public static int ic_share_vk = 2131165427;
        public static int ic_share_whatsapp = 2131165428;
        public static int ic_sticker_call = 2131165429;
        public static int ic_sticker_email = 2131165430;
        public static int ic_sticker_lines = 2131165431;
        public static int ic_sticker_location = 2131165432;
        public static int ic_sticker_shapes = 2131165433;
        public static int ic_sticker_social = 2131165434;
        public static int ic_sticker_web = 2131165435;
        public static int ic_stickers = 2131165436;
        public static int ic_store = 2131165437;
        public static int ic_text_color = 2131165438;
        public static int ic_text_edit = 2131165439;
        public static int ic_text_effects = 2131165440;
        public static int ic_text_font = 2131165441;
        public static int ic_text_format = 2131165442;
        public static int ic_text_opacity = 2131165443;
        public static int ic_text_rotation = 2131165444;
        public static int ic_text_size = 2131165445;
        public static int ic_text_spacing = 2131165446;
        public static int ic_texts = 2131165447;
        public static int ic_x = 2131165448;
        public static int ic_y = 2131165449;
        public static int icon200 = 2131165450;
        public static int img = 2131165451;
        public static int star = 2131165520;
        public static int transparent = 2131165525;

        private drawable() {
        }
    }

    public static final class font {
        public static int app_font = 2131230720;
        public static int app_font_bold = 2131230721;
        public static int logo_font = 2131230722;

        private font() {
        }
    }

    public static final class id {
        public static int actionbarShadow = 2131296324;
        public static int adLayout = 2131296327;
        public static int addText = 2131296329;
        public static int alignCenter = 2131296333;
        public static int alignLeft = 2131296334;
        public static int alignRight = 2131296335;
        public static int back = 2131296365;
        public static int backgroundDialog = 2131296366;
        public static int backgrounds = 2131296367;
        public static int banner = 2131296368;
        public static int banner1 = 2131296369;
        public static int bannerAd = 2131296370;
        public static int bgRecyclerView = 2131296376;
        public static int body = 2131296378;
        public static int bold = 2131296379;
        public static int buttonsLayout = 2131296391;
        public static int cancel = 2131296394;
        public static int cancelSave = 2131296395;
        public static int cardsRecyclerView = 2131296397;
        public static int clipart = 2131296414;
        public static int color = 2131296418;
        public static int commentImage = 2131296419;
        public static int createText = 2131296434;
        public static int del = 2131296445;
        public static int designs = 2131296453;
        public static int designsImage = 2131296454;
        public static int designsText = 2131296455;
        public static int edit = 2131296477;
        public static int editText = 2131296478;
        public static int editTextClear = 2131296479;
        public static int editTextClose = 2131296480;
        public static int editTextSave = 2131296481;
        public static int editTextTitle = 2131296482;
        public static int effects = 2131296484;
        public static int emptyLayout = 2131296487;
        public static int exit = 2131296492;
        public static int flip = 2131296507;
        public static int fontLayout = 2131296509;
        public static int fontsRecyclerView = 2131296510;
        public static int format = 2131296512;
        public static int home = 2131296529;
        public static int homeImage = 2131296531;
        public static int homeText = 2131296532;
        public static int iconImage = 2131296536;
        public static int iconLayout = 2131296537;
        public static int image = 2131296543;
        public static int image_background = 2131296544;
        public static int image_delete = 2131296545;
        public static int image_save = 2131296546;
        public static int image_size = 2131296547;
        public static int img = 2131296553;
        public static int italic = 2131296560;
        public static int main_fragment = 2131296579;
        public static int menu = 2131296603;
        public static int nativeAd = 2131296640;
        public static int navBar = 2131296641;
        public static int opacity = 2131296663;
        public static int outputLayout = 2131296665;
        public static int privacy = 2131296683;
        public static int progressBar = 2131296684;
        public static int rate = 2131296688;
        public static int rateMessage = 2131296689;
        public static int recyclerView = 2131296692;
        public static int root = 2131296700;
        public static int root_image = 2131296701;
        public static int rotate = 2131296702;
        public static int rotation = 2131296704;
        public static int save = 2131296707;
        public static int saveOutputLayout = 2131296708;
        public static int savePic = 2131296709;
        public static int saveTitle = 2131296710;
        public static int scale = 2131296714;
        public static int scrollView = 2131296720;
        public static int share = 2131296735;
        public static int shareFacebook = 2131296736;
        public static int shareGeneral = 2131296737;
        public static int shareInstagram = 2131296738;
        public static int shareOn = 2131296739;
        public static int shareWhatsapp = 2131296740;
        public static int size = 2131296748;
        public static int spacing = 2131296759;
        public static int splashLogo = 2131296761;
        public static int stars = 2131296772;
        public static int stickerColor = 2131296782;
        public static int stickerColorDelete = 2131296783;
        public static int stickerGallery = 2131296784;
        public static int stickers = 2131296785;
        public static int stickers1 = 2131296786;
        public static int stickers2 = 2131296787;
        public static int stickers3 = 2131296788;
        public static int stickers4 = 2131296789;
        public static int stickers5 = 2131296790;
        public static int stickers6 = 2131296791;
        public static int stickers7 = 2131296792;
        public static int stickersColorSlider = 2131296793;
        public static int stickersColorsDialog = 2131296794;
        public static int stickersDialog = 2131296795;
        public static int stickersGridView = 2131296796;
        public static int textButtonsLayout = 2131296818;
        public static int textColor = 2131296819;
        public static int textColorDialog = 2131296820;
        public static int textColorSlider = 2131296821;
        public static int textDialog = 2131296822;
        public static int textEditDialog = 2131296823;
        public static int textEffectsDialog = 2131296824;
        public static int textFont = 2131296826;
        public static int textFontDialog = 2131296827;
        public static int textFormatDialog = 2131296828;
        public static int textOpacityDialog = 2131296829;
        public static int textOpacitySeekBar = 2131296830;
        public static int textOptionsDialog = 2131296831;
        public static int textOptionsExit = 2131296832;
        public static int textOptionsTitle = 2131296833;
        public static int textRotateX = 2131296834;
        public static int textRotateY = 2131296835;
        public static int textRotationDialog = 2131296836;
        public static int textShadowColor = 2131296837;
        public static int textShadowColorSlider = 2131296838;
        public static int textShadowRadiusSeekBar = 2131296839;
        public static int textShadowSwitch = 2131296840;
        public static int textShadowXSeekBar = 2131296841;
        public static int textShadowYSeekBar = 2131296842;
        public static int textSizeDialog = 2131296843;
        public static int textSizeSeekBar = 2131296844;
        public static int textSpacingDialog = 2131296847;
        public static int title = 2131296863;
        public static int toast_icon = 2131296866;
        public static int toast_root = 2131296867;
        public static int toast_text = 2131296868;
        public static int topBar = 2131296873;
        public static int type = 2131296884;
        public static int underline = 2131296889;
        public static int webView = 2131296904;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_edit = 2131492892;
        public static int activity_main = 2131492893;
        public static int activity_privacy = 2131492894;
        public static int clipart = 2131492899;
        public static int dialog_background = 2131492916;
        public static int dialog_color = 2131492917;
        public static int dialog_exit = 2131492918;
        public static int dialog_options = 2131492919;
        public static int dialog_save = 2131492920;
        public static int dialog_splash = 2131492921;
        public static int dialog_stickers = 2131492922;
        public static int dialog_text = 2131492923;
        public static int dialog_text_edit = 2131492924;
        public static int dialog_text_options = 2131492925;
        public static int fragment_designs = 2131492926;
        public static int fragment_home = 2131492927;
        public static int item_font = 2131492928;
        public static int item_home = 2131492929;
        public static int item_image = 2131492930;
        public static int item_sticker = 2131492931;
        public static int text_clipart = 2131492990;
        public static int toast_layout = 2131492991;
        public static int view_image = 2131492999;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_designs_delete = 2131623936;

        private menu() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int backgrounds = 2131755038;
        public static int clear = 2131755048;
        public static int color = 2131755050;
        public static int cropTitle = 2131755070;
        public static int delete = 2131755071;
        public static int deleted = 2131755072;
        public static int deleting = 2131755073;
        public static int deletingMessage = 2131755074;
        public static int designExitMessage = 2131755075;
        public static int designExitNo = 2131755076;
        public static int designExitTitle = 2131755077;
        public static int designExitYes = 2131755078;
        public static int designs = 2131755079;
        public static int edit = 2131755080;
        public static int editText = 2131755081;
        public static int editTextTitle = 2131755082;
        public static int editTitle = 2131755083;
        public static int effects = 2131755084;
        public static int emptyText = 2131755085;
        public static int exit = 2131755088;
        public static int fonts = 2131755095;
        public static int format = 2131755096;
        public static int frames = 2131755097;
        public static int home = 2131755099;
        public static int more = 2131755133;
        public static int opacity = 2131755197;
        public static int permissionAllow = 2131755203;
        public static int permissionMessage = 2131755204;
        public static int permissionOpenSettings = 2131755205;
        public static int privacy = 2131755206;
        public static int privacy_url = 2131755207;
        public static int rate = 2131755208;
        public static int rateText = 2131755209;
        public static int rate_exit = 2131755210;
        public static int replace = 2131755211;
        public static int rotation = 2131755212;
        public static int save = 2131755220;
        public static int saveTextTitle = 2131755221;
        public static int share = 2131755223;
        public static int shareMessage = 2131755224;
        public static int shareOn = 2131755225;
        public static int side_sheet_accessibility_pane_title = 2131755226;
        public static int size = 2131755227;
        public static int spacing = 2131755228;
        public static int start_app_id = 2131755229;
        public static int status_bar_notification_info_overflow = 2131755230;
        public static int stickers = 2131755231;
        public static int store = 2131755232;
        public static int textHere = 2131755233;
        public static int textShadow = 2131755234;
        public static int text_hint = 2131755235;
        public static int texts = 2131755236;
        public static int toast_message = 2131755237;
        public static int watermark_label_prefix = 2131755246;

        private string() {
        }
    }

    public static final class style {
        public static int DialogTheme = 2131820817;
        public static int SaveDialogTheme = 2131820868;
        public static int TextOptionsTheme = 2131821031;
        public static int Theme_IDCardMaker = 2131821061;

        private style() {
        }
    }

    public static final class xml {
        public static int provider_paths = 2131951617;

        private xml() {
        }
    }
}
