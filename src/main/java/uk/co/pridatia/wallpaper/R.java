package uk.co.pridatia.wallpaper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int image_animate_APS=0x7f050008;
        public static final int image_animate_APS_own_centre=0x7f05000b;
        public static final int image_draw_add=0x7f05000e;
        public static final int image_id=0x7f050000;
        public static final int image_initial_angle=0x7f050007;
        public static final int image_pos_x=0x7f050001;
        public static final int image_pos_y=0x7f050002;
        public static final int image_rock_angle=0x7f05000c;
        public static final int image_rock_frequency=0x7f05000d;
        public static final int image_rotate_angle=0x7f050006;
        public static final int image_rotate_shift_x=0x7f050009;
        public static final int image_rotate_shift_y=0x7f05000a;
        public static final int image_shift_x=0x7f050005;
        public static final int image_tilt_x=0x7f050003;
        public static final int image_tilt_y=0x7f050004;
        public static final int wallpaper_background_RGB=0x7f050014;
        public static final int wallpaper_background_id=0x7f050017;
        public static final int wallpaper_crop_height=0x7f05001b;
        public static final int wallpaper_crop_width=0x7f05001a;
        public static final int wallpaper_description=0x7f050015;
        public static final int wallpaper_height=0x7f050019;
        public static final int wallpaper_locked=0x7f050016;
        public static final int wallpaper_names=0x7f05000f;
        public static final int wallpaper_supports_animation=0x7f050013;
        public static final int wallpaper_supports_parralax=0x7f050011;
        public static final int wallpaper_supports_tilt=0x7f050012;
        public static final int wallpaper_total_layers=0x7f050010;
        public static final int wallpaper_width=0x7f050018;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int Wallpaper_highlight=0x7f070005;
        public static final int black=0x7f070001;
        public static final int select_graident=0x7f070007;
        public static final int tDark_Gray=0x7f070004;
        public static final int tLight_Gray=0x7f070002;
        public static final int tMedium_Gray=0x7f070003;
        public static final int transparent=0x7f070006;
        public static final int white=0x7f070000;
    }
    public static final class drawable {
        public static final int a_1=0x7f020000;
        public static final int a_2=0x7f020001;
        public static final int a_3=0x7f020002;
        public static final int a_4=0x7f020003;
        public static final int a_5=0x7f020004;
        public static final int a_6=0x7f020005;
        public static final int a_7=0x7f020006;
        public static final int gradient_bottom=0x7f020007;
        public static final int gradient_top=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int image_not_set_full=0x7f02000a;
        public static final int image_not_set_thumbnail=0x7f02000b;
        public static final int sundown=0x7f02000c;
        public static final int vignette_edge=0x7f02000d;
        public static final int vignette_large=0x7f02000e;
        public static final int vignette_small=0x7f02000f;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f0a000f;
        public static final int ScrollView1=0x7f0a0010;
        public static final int TextView01=0x7f0a0003;
        public static final int TextView02=0x7f0a0009;
        public static final int TextView03=0x7f0a002b;
        public static final int bLaunch=0x7f0a0001;
        public static final int bRemove=0x7f0a0002;
        public static final int buttonLater=0x7f0a000a;
        public static final int buttonUnlock=0x7f0a0008;
        public static final int cbVT=0x7f0a001f;
        public static final int iFILocked=0x7f0a0028;
        public static final int iLock=0x7f0a000d;
        public static final int iSDLocked=0x7f0a0021;
        public static final int iVLock=0x7f0a0012;
        public static final int iWallpaper=0x7f0a000b;
        public static final int lWarning=0x7f0a0004;
        public static final int mConsume=0x7f0a002f;
        public static final int mMyOtherApps=0x7f0a002e;
        public static final int mRate=0x7f0a002d;
        public static final int mUnlock=0x7f0a002c;
        public static final int pbImage=0x7f0a0011;
        public static final int sAnimation=0x7f0a0017;
        public static final int sFilter=0x7f0a0026;
        public static final int sParallax=0x7f0a0014;
        public static final int sSmoothAnimation=0x7f0a0018;
        public static final int sSmoothTilt=0x7f0a0016;
        public static final int sTilt=0x7f0a0015;
        public static final int seekBright=0x7f0a0025;
        public static final int seekEdge=0x7f0a001c;
        public static final int seekFI=0x7f0a002a;
        public static final int seekSO=0x7f0a0023;
        public static final int seekVO=0x7f0a001e;
        public static final int seekVT=0x7f0a001a;
        public static final int switch_status=0x7f0a0005;
        public static final int tBright=0x7f0a0024;
        public static final int tDescriptionM=0x7f0a000e;
        public static final int tEdge=0x7f0a001b;
        public static final int tFilterIntensity=0x7f0a0027;
        public static final int tPreview1=0x7f0a0022;
        public static final int tPreview2=0x7f0a0029;
        public static final int tSundownIntensity=0x7f0a0020;
        public static final int tTiltIntensity=0x7f0a0019;
        public static final int tTitleM=0x7f0a000c;
        public static final int tVintensity=0x7f0a001d;
        public static final int textView1=0x7f0a0000;
        public static final int tvSaveBattery=0x7f0a0013;
        public static final int tv_description=0x7f0a0007;
        public static final int tv_item=0x7f0a0006;
    }
    public static final class layout {
        public static final int launcher=0x7f030000;
        public static final int lv_layout=0x7f030001;
        public static final int main=0x7f030002;
        public static final int purchase=0x7f030003;
        public static final int row_layout=0x7f030004;
        public static final int settings=0x7f030005;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int wallpaper_description=0x7f060001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class xml {
        public static final int glwallpaper=0x7f040000;
    }
}
