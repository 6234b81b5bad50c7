package com.garlalix.gdroidxupdater;

public final class R {
    public static final class array {
        public static final int categories=0x7f080000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int secondaryTextColor=0x7f010002;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }
    public static final class color {
        public static final int bg=0x7f050000;
        public static final int green=0x7f050009;
        public static final int lightgrey=0x7f050008;
        public static final int opaque_blue=0x7f050005;
        public static final int opaque_red=0x7f050004;
        public static final int text=0x7f050002;
        public static final int translucent_red=0x7f050006;
        public static final int transparent=0x7f050007;
        public static final int white=0x7f050003;
        public static final int window=0x7f050001;
    }
    public static final class drawable {
        public static final int black=0x7f02003c;
        public static final int bottombg=0x7f020000;
        public static final int facebook_icon=0x7f020001;
        public static final int favicon=0x7f020002;
        public static final int footerbg=0x7f020003;
        public static final int footerbg2=0x7f020004;
        public static final int full_button=0x7f020005;
        public static final int ic_about=0x7f020006;
        public static final int ic_rate=0x7f020007;
        public static final int icdeals=0x7f020008;
        public static final int iclatest=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int icpop=0x7f02000b;
        public static final int icsync=0x7f02000c;
        public static final int last=0x7f02000d;
        public static final int last_ac=0x7f02000e;
        public static final int last_button=0x7f02000f;
        public static final int listseperate=0x7f020010;
        public static final int login=0x7f020011;
        public static final int login_button=0x7f020012;
        public static final int login_down=0x7f020013;
        public static final int logo=0x7f020014;
        public static final int logout=0x7f020015;
        public static final int logout_button=0x7f020016;
        public static final int logout_down=0x7f020017;
        public static final int nakedwidgetbg=0x7f020018;
        public static final int nakedwidgetbg_ac=0x7f020019;
        public static final int next=0x7f02001a;
        public static final int next_ac=0x7f02001b;
        public static final int next_button=0x7f02001c;
        public static final int offlinethumb=0x7f02001d;
        public static final int pop=0x7f02001e;
        public static final int pop_button=0x7f02001f;
        public static final int popactive=0x7f020020;
        public static final int popbar=0x7f020021;
        public static final int popseparator=0x7f020022;
        public static final int readsource=0x7f020023;
        public static final int readsource_ac=0x7f020024;
        public static final int share=0x7f020025;
        public static final int share_ac=0x7f020026;
        public static final int share_button=0x7f020027;
        public static final int smallsicon=0x7f020028;
        public static final int splash=0x7f020029;
        public static final int syncbg=0x7f02002a;
        public static final int syncfooter=0x7f02002b;
        public static final int tab=0x7f02002c;
        public static final int tab_button=0x7f02002d;
        public static final int tabactive=0x7f02002e;
        public static final int thumb=0x7f02002f;
        public static final int topbar=0x7f020030;
        public static final int tweet=0x7f020031;
        public static final int tweet_ac=0x7f020032;
        public static final int tweet_dialog_button=0x7f020033;
        public static final int twitter=0x7f020034;
        public static final int twitter_button=0x7f020035;
        public static final int twitter_down=0x7f020036;
        public static final int twittheader=0x7f020037;
        public static final int widget_button=0x7f020038;
        public static final int widgetbg=0x7f020039;
        public static final int widgeticon=0x7f02003a;
        public static final int white=0x7f02003b;
    }
    public static final class id {
        public static final int About=0x7f0a0043;
        public static final int AboutLay=0x7f0a0000;
        public static final int AboutTextLay=0x7f0a0001;
        public static final int Alternate=0x7f0a0028;
        public static final int BannerPlace=0x7f0a0026;
        public static final int BottomPanel=0x7f0a0029;
        public static final int BottomSeperator=0x7f0a0033;
        public static final int CatList=0x7f0a0007;
        public static final int Contacts=0x7f0a0044;
        public static final int Daily=0x7f0a0009;
        public static final int DealsCon=0x7f0a000f;
        public static final int DealsTab=0x7f0a000e;
        public static final int DeviceName=0x7f0a003f;
        public static final int DripplerIcon=0x7f0a0014;
        public static final int FBShare=0x7f0a0024;
        public static final int FaceCon=0x7f0a001d;
        public static final int FaceTab=0x7f0a001c;
        public static final int Footer=0x7f0a0020;
        public static final int ItemLay=0x7f0a002e;
        public static final int LastPost=0x7f0a002a;
        public static final int LatestCon=0x7f0a0035;
        public static final int LatestTab=0x7f0a0034;
        public static final int MaiLay=0x7f0a0005;
        public static final int Monthly=0x7f0a000d;
        public static final int NextPost=0x7f0a002c;
        public static final int PIN=0x7f0a0004;
        public static final int PopCon=0x7f0a0039;
        public static final int PopTab=0x7f0a0038;
        public static final int RBSplash=0x7f0a003b;
        public static final int Rate=0x7f0a0046;
        public static final int RegisterFooter=0x7f0a0018;
        public static final int RegisterLay=0x7f0a0017;
        public static final int RegisterText=0x7f0a001a;
        public static final int RegisterTitle=0x7f0a0019;
        public static final int Sep1=0x7f0a000a;
        public static final int Sep2=0x7f0a000c;
        public static final int SitePointer=0x7f0a002d;
        public static final int SourceTopBar=0x7f0a0002;
        public static final int SplashImg=0x7f0a003c;
        public static final int TabsLinLay=0x7f0a003d;
        public static final int TopBar=0x7f0a003e;
        public static final int TopHead=0x7f0a0008;
        public static final int TopPanel=0x7f0a0022;
        public static final int Tweet=0x7f0a0041;
        public static final int TwitterFeed=0x7f0a0023;
        public static final int Visit=0x7f0a0045;
        public static final int Weekly=0x7f0a000b;
        public static final int WhichPost=0x7f0a002b;
        public static final int WidgetCon=0x7f0a0012;
        public static final int WidgetCon2=0x7f0a0013;
        public static final int WidgetPostTime=0x7f0a0015;
        public static final int WidgetText=0x7f0a0016;
        public static final int aboutWebView=0x7f0a0003;
        public static final int ad=0x7f0a0027;
        public static final int date=0x7f0a0032;
        public static final int description=0x7f0a0031;
        public static final int excerpt=0x7f0a0030;
        public static final int ic_deals=0x7f0a0010;
        public static final int ic_ic_text=0x7f0a0011;
        public static final int ic_latest=0x7f0a0036;
        public static final int ic_pop=0x7f0a003a;
        public static final int ic_sync=0x7f0a001e;
        public static final int ic_text=0x7f0a001f;
        public static final int login=0x7f0a001b;
        public static final int rssList=0x7f0a0037;
        public static final int rsscontainer=0x7f0a0006;
        public static final int thumbnail=0x7f0a002f;
        public static final int twitText=0x7f0a0042;
        public static final int twittHead=0x7f0a0040;
        public static final int webContainer=0x7f0a0021;
        public static final int webview1=0x7f0a0025;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int categories=0x7f030001;
        public static final int catheader=0x7f030002;
        public static final int deals_tab=0x7f030003;
        public static final int dripplerwidgetlayout=0x7f030004;
        public static final int face=0x7f030005;
        public static final int face_tab=0x7f030006;
        public static final int footer=0x7f030007;
        public static final int home=0x7f030008;
        public static final int homewidget=0x7f030009;
        public static final int item=0x7f03000a;
        public static final int latest_tab=0x7f03000b;
        public static final int main=0x7f03000c;
        public static final int pop_tab=0x7f03000d;
        public static final int splash=0x7f03000e;
        public static final int tabs=0x7f03000f;
        public static final int tweet=0x7f030010;
    }
    public static final class menu {
        public static final int options_menu=0x7f090000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int config_url=0x7f060007;
        public static final int delete=0x7f060005;
        public static final int hello=0x7f060002;
        public static final int mailto_address=0x7f060006;
        public static final int post=0x7f060004;
        public static final int request=0x7f060001;
        public static final int upload=0x7f060003;
    }
    public static final class style {
        public static final int DripplerListView=0x7f070002;
        public static final int DripplerText=0x7f070001;
        public static final int DripplerTheme=0x7f070000;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
            0x7f010004
        };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    };
    public static final class xml {
        public static final int widget=0x7f040000;
    }
}
