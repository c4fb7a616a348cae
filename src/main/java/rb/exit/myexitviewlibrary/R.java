package rb.exit.myexitviewlibrary;

public final class R {

    public static final class anim {
        public static final int exit_slide_in_left = 0x7f010015;
        public static final int exit_slide_in_right = 0x7f010016;
        public static final int exit_slide_out_left = 0x7f010017;
        public static final int exit_slide_out_right = 0x7f010018;
    }

    public static final class color {
        public static final int colorAccent = 0x7f060070;
        public static final int colorPrimary = 0x7f060073;
        public static final int colorPrimaryDark = 0x7f060074;
        public static final int exit_background_color = 0x7f0600C8;
        public static final int exit_black = 0x7f0600C9;
        public static final int exit_dialog_bg_color = 0x7f0600CB;
        public static final int exit_dialog_button_normal_color = 0x7f0600CC;
        public static final int exit_dialog_button_press_color = 0x7f0600CD;
        public static final int exit_dialog_button_text_color = 0x7f0600CE;
        public static final int exit_dialog_button_text_select_color = 0x7f0600CF;
        public static final int exit_dialog_header_color = 0x7f0600D0;
        public static final int exit_dialog_message_color = 0x7f0600D1;
        public static final int exit_gray = 0x7f0600D2;
        public static final int exit_header_text_color = 0x7f0600D3;
        public static final int exit_home_static_app_bg_black = 0x7f0600D4;
        public static final int exit_home_static_app_bg_white = 0x7f0600D5;
        public static final int exit_home_static_app_select_color = 0x7f0600D6;
        public static final int exit_no_text_color = 0x7f0600DB;
        public static final int exit_no_text_select_color = 0x7f0600DC;
        public static final int exit_text_color = 0x7f0600DE;
        public static final int exit_text_select_color = 0x7f0600DF;
        public static final int exit_transparent = 0x7f0600E0;
        public static final int exit_white = 0x7f0600E1;
        public static final int exit_yes_text_color = 0x7f0600E2;
        public static final int exit_yes_text_select_color = 0x7f0600E3;
    }

    public static final class dimen {
        public static final int exit_home_static_app_icon_height = 0x7f070082;
        public static final int exit_home_static_app_icon_width = 0x7f070083;
        public static final int exit_home_static_item_height = 0x7f070084;
        public static final int exit_static_app_icon_height = 0x7f070085;
        public static final int exit_static_app_icon_width = 0x7f070086;
        public static final int exit_static_item_height = 0x7f070087;
    }

    public static final class drawable {
        public static final int exit_ad_info = 0x7f080090;
        public static final int exit_ad_info_exit = 0x7f080091;
        public static final int exit_app_no_text_selector = 0x7f080092;
        public static final int exit_app_text_selector = 0x7f080093;
        public static final int exit_bg = 0x7f080094;
        public static final int exit_border = 0x7f080095;
        public static final int exit_border_shadow = 0x7f080096;
        public static final int exit_dialog_background = 0x7f080099;
        public static final int exit_dialog_button_normal = 0x7f08009A;
        public static final int exit_dialog_button_press = 0x7f08009B;
        public static final int exit_dialog_button_selector = 0x7f08009C;
        public static final int exit_dialog_button_text_selector = 0x7f08009D;
        public static final int exit_home_static_app_bg_normal = 0x7f08009E;
        public static final int exit_home_static_app_bg_press = 0x7f08009F;
        public static final int exit_home_static_app_bg_selector = 0x7f0800A0;
        public static final int exit_sample_loading = 0x7f0800A6;
        public static final int exit_text_selector = 0x7f0800A7;
    }

    public static final class id {
        public static final int app_exit_app_layout_1 = 0x7f090028;
        public static final int app_exit_app_layout_2 = 0x7f090029;
        public static final int app_exit_app_layout_3 = 0x7f09002a;
        public static final int app_exit_app_layout_4 = 0x7f09002b;
        public static final int app_exit_fixlink_lay = 0x7f09002c;
        public static final int app_exit_img_icon_1 = 0x7f09002f;
        public static final int app_exit_img_icon_2 = 0x7f090030;
        public static final int app_exit_img_icon_3 = 0x7f090031;
        public static final int app_exit_img_icon_4 = 0x7f090032;
        public static final int app_exit_layout = 0x7f090033;
        public static final int app_exit_lbl_No = 0x7f090034;
        public static final int app_exit_lbl_Yes = 0x7f090035;
        public static final int app_exit_lbl_footer = 0x7f090036;
        public static final int app_exit_lbl_header = 0x7f090037;
        public static final int app_exit_lbl_header_exit = 0x7f090038;
        public static final int app_exit_list_layout = 0x7f090039;
        public static final int app_exit_middle_layout = 0x7f09003b;
        public static final int app_exit_txt_app_name_1 = 0x7f09003c;
        public static final int app_exit_txt_app_name_2 = 0x7f09003d;
        public static final int app_exit_txt_app_name_3 = 0x7f09003e;
        public static final int app_exit_txt_app_name_4 = 0x7f09003f;
        public static final int dialog_conform_btn_no = 0x7f090077;
        public static final int dialog_conform_btn_yes = 0x7f090078;
        public static final int dialog_conform_button_layout = 0x7f090079;
        public static final int dialog_conform_header_layout = 0x7f09007a;
        public static final int dialog_conform_main_layout = 0x7f09007b;
        public static final int dialog_conform_message_layout = 0x7f09007c;
        public static final int dialog_conform_txt_header = 0x7f09007d;
        public static final int dialog_conform_txt_message = 0x7f09007e;
        public static final int exit_static_ad_lbl = 0x7f09009b;
        public static final int home_static_layout = 0x7f0900af;
        public static final int homestatic_app_layout_1 = 0x7f0900b0;
        public static final int homestatic_app_layout_2 = 0x7f0900b1;
        public static final int homestatic_app_layout_3 = 0x7f0900b2;
        public static final int homestatic_app_layout_4 = 0x7f0900b3;
        public static final int homestatic_footer_layout = 0x7f0900b4;
        public static final int homestatic_header_layout = 0x7f0900b5;
        public static final int homestatic_img_footer = 0x7f0900b6;
        public static final int homestatic_img_icon_1 = 0x7f0900b7;
        public static final int homestatic_img_icon_2 = 0x7f0900b8;
        public static final int homestatic_img_icon_3 = 0x7f0900b9;
        public static final int homestatic_img_icon_4 = 0x7f0900ba;
        public static final int homestatic_lbl_footer = 0x7f0900bb;
        public static final int homestatic_lbl_header = 0x7f0900bc;
        public static final int homestatic_main_layout = 0x7f0900bd;
        public static final int homestatic_middle_layout = 0x7f0900be;
        public static final int homestatic_txt_app_name_1 = 0x7f0900bf;
        public static final int homestatic_txt_app_name_2 = 0x7f0900c0;
        public static final int homestatic_txt_app_name_3 = 0x7f0900c1;
        public static final int homestatic_txt_app_name_4 = 0x7f0900c2;
    }

    public static final class layout {
        public static final int exit_applink_layout = 0x7f0b003c;
        public static final int exit_dialog_rate = 0x7f0b003d;
        public static final int exit_layout = 0x7f0b003e;
    }

    public static final class string {
        public static final int app_name = 0x7f0f0024;
        public static final int exit_ads_footer = 0x7f0f0046;
        public static final int exit_ads_heder = 0x7f0f0047;
        public static final int exit_tips_quit = 0x7f0f0048;
    }

    public static final class style {
        public static final int TransparentBackground_Exit = 0x7f100137;
    }
}
