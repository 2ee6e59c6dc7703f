package com.drarerel.aggietag;

/** Resource class with IDs for resources defined in res/ */
public final class R {
	/** Attribute IDs for styleables defined in /res/values. */
	public static final class attr {
		public static final int backgroundColor = 0x7f010000;
		public static final int keywords = 0x7f010003;
		public static final int primaryTextColor = 0x7f010001;
		public static final int refreshInterval = 0x7f010004;
		public static final int secondaryTextColor = 0x7f010002;
	}

	public static final class color {
		public static final int black = 0x7f060009;
		public static final int gray = 0x7f060008;
		public static final int logo_color = 0x7f060000;
		public static final int menu_color = 0x7f060005;
		public static final int menu_glow = 0x7f060006;
		public static final int scarlet = 0x7f060007;
		public static final int tag_color = 0x7f06000b;
		public static final int title_color = 0x7f060003;
		public static final int title_glow = 0x7f060004;
		public static final int transparent = 0x7f06000a;
		public static final int version_bkgrd = 0x7f060002;
		public static final int version_color = 0x7f060001;
	}

	public static final class dimen {
		public static final int help_text_padding = 0x7f080006;
		public static final int help_text_size = 0x7f080005;
		public static final int logo_size = 0x7f080000;
		public static final int menu_item_size = 0x7f080004;
		public static final int screen_title_size = 0x7f080003;
		public static final int version_size = 0x7f080001;
		public static final int version_spacing = 0x7f080002;
	}

	public static final class drawable {
		public static final int about = 0x7f020000;
		public static final int addplace = 0x7f020001;
		public static final int aggiephone = 0x7f020002;
		public static final int aggiesplash = 0x7f020003;
		public static final int aggietagicon = 0x7f020004;
		public static final int bkgrnd = 0x7f020005;
		public static final int center = 0x7f020006;
		public static final int dart = 0x7f020007;
		public static final int editplace = 0x7f020008;
		public static final int filter = 0x7f020009;
		public static final int flag = 0x7f02000a;
		public static final int footer = 0x7f02000b;
		public static final int header = 0x7f02000c;
		public static final int ic_tab_artists_grey = 0x7f02000d;
		public static final int ic_tab_artists_white = 0x7f02000e;
		public static final int ic_tab_mylist = 0x7f02000f;
		public static final int ic_tab_proximity = 0x7f020010;
		public static final int ic_tab_recent = 0x7f020011;
		public static final int messaging = 0x7f020012;
		public static final int more = 0x7f020013;
		public static final int mystuff = 0x7f020014;
		public static final int placeseticon = 0x7f020015;
		public static final int placesetphone = 0x7f020016;
		public static final int placesetpushpin = 0x7f020017;
		public static final int proxcenter = 0x7f020018;
		public static final int proxtabgrey = 0x7f020019;
		public static final int proxtabwhite = 0x7f02001a;
		public static final int recenttabgrey = 0x7f02001b;
		public static final int recenttabwhite = 0x7f02001c;
		public static final int refresh = 0x7f02001d;
		public static final int roadmap = 0x7f02001e;
		public static final int robot = 0x7f02001f;
		public static final int satellite = 0x7f020020;
		public static final int search = 0x7f020021;
		public static final int tags = 0x7f020022;
		public static final int title = 0x7f020023;
		public static final int translate = 0x7f020024;
		public static final int trash = 0x7f020025;
		public static final int watchtabgrey = 0x7f020026;
		public static final int watchtabwhite = 0x7f020027;
	}

	public static final class id {
		public static final int ButtonCommon = 0x7f0a0022;
		public static final int ButtonRSA = 0x7f0a0023;
		public static final int EditText01 = 0x7f0a004a;
		public static final int ImageView_Header = 0x7f0a0001;
		public static final int ImageView_Header2 = 0x7f0a0003;
		public static final int LinearLayout01 = 0x7f0a0012;
		public static final int ListView01 = 0x7f0a001b;
		public static final int RelativeLayout01 = 0x7f0a0000;
		public static final int ScrollView01 = 0x7f0a0005;
		public static final int TextView01 = 0x7f0a0002;
		public static final int TextViewTitle = 0x7f0a0006;
		public static final int about = 0x7f0a002b;
		public static final int aboutText = 0x7f0a0004;
		public static final int ad = 0x7f0a002c;
		public static final int addnfc = 0x7f0a0045;
		public static final int addplace = 0x7f0a0026;
		public static final int addtag = 0x7f0a0034;
		public static final int aggiesplash = 0x7f0a003e;
		public static final int arrowButton = 0x7f0a0030;
		public static final int azelroll = 0x7f0a003d;
		public static final int center = 0x7f0a0039;
		public static final int content = 0x7f0a0046;
		public static final int created = 0x7f0a003c;
		public static final int currentgeo = 0x7f0a000b;
		public static final int delete = 0x7f0a001c;
		public static final int deleteplace = 0x7f0a004b;
		public static final int dirButton = 0x7f0a0031;
		public static final int editplace = 0x7f0a0037;
		public static final int existingtags = 0x7f0a0015;
		public static final int expdate = 0x7f0a0010;
		public static final int expdatetext = 0x7f0a000f;
		public static final int frameView = 0x7f0a001d;
		public static final int gearthButton = 0x7f0a002f;
		public static final int geoloc = 0x7f0a0024;
		public static final int gps_cancel_button = 0x7f0a001a;
		public static final int gps_sett_button = 0x7f0a0019;
		public static final int gridview = 0x7f0a003b;
		public static final int imageButton = 0x7f0a002e;
		public static final int imageuri = 0x7f0a000e;
		public static final int lastplaceviewed = 0x7f0a0043;
		public static final int list = 0x7f0a0041;
		public static final int map2geopt = 0x7f0a000c;
		public static final int mapButton = 0x7f0a001f;
		public static final int mapView = 0x7f0a001e;
		public static final int message = 0x7f0a0047;
		public static final int messaging = 0x7f0a0035;
		public static final int moretag = 0x7f0a0018;
		public static final int mystuff = 0x7f0a0029;
		public static final int negativeButton = 0x7f0a0049;
		public static final int newtags = 0x7f0a0016;
		public static final int nfctag = 0x7f0a0042;
		public static final int place = 0x7f0a0013;
		public static final int placedist = 0x7f0a0038;
		public static final int placename = 0x7f0a0007;
		public static final int placetags = 0x7f0a0032;
		public static final int placetext = 0x7f0a000a;
		public static final int placeuri = 0x7f0a000d;
		public static final int positiveButton = 0x7f0a0048;
		public static final int refresh = 0x7f0a0028;
		public static final int rsakey = 0x7f0a0025;
		public static final int satellite = 0x7f0a0020;
		public static final int saveplace = 0x7f0a0008;
		public static final int savetags = 0x7f0a0017;
		public static final int search = 0x7f0a0027;
		public static final int searchnfc = 0x7f0a0044;
		public static final int searchterms = 0x7f0a003a;
		public static final int settopo = 0x7f0a002a;
		public static final int street = 0x7f0a0021;
		public static final int tag = 0x7f0a0014;
		public static final int tagpermissions = 0x7f0a0011;
		public static final int tags = 0x7f0a0009;
		public static final int text = 0x7f0a003f;
		public static final int title = 0x7f0a0040;
		public static final int translate = 0x7f0a0036;
		public static final int webButton = 0x7f0a002d;
		public static final int webimage = 0x7f0a0033;
	}

	public static final class layout {
		public static final int about = 0x7f030000;
		public static final int addplace = 0x7f030001;
		public static final int addtag = 0x7f030002;
		public static final int dberr = 0x7f030003;
		public static final int endoflist = 0x7f030004;
		public static final int gps = 0x7f030005;
		public static final int item_one_line_row = 0x7f030006;
		public static final int listview = 0x7f030007;
		public static final int main = 0x7f030008;
		public static final int manageoptions = 0x7f030009;
		public static final int map = 0x7f03000a;
		public static final int mapoptions = 0x7f03000b;
		public static final int oldmain = 0x7f03000c;
		public static final int options = 0x7f03000d;
		public static final int place = 0x7f03000e;
		public static final int placeimage = 0x7f03000f;
		public static final int placeoptions = 0x7f030010;
		public static final int prox_item_two_line_row = 0x7f030011;
		public static final int proxlist = 0x7f030012;
		public static final int recent = 0x7f030013;
		public static final int recent_item_two_line_row = 0x7f030014;
		public static final int recentlist = 0x7f030015;
		public static final int scope = 0x7f030016;
		public static final int splash = 0x7f030017;
		public static final int tag_divider = 0x7f030018;
		public static final int tag_item = 0x7f030019;
		public static final int tag_text = 0x7f03001a;
		public static final int tag_viewer = 0x7f03001b;
		public static final int tagdialog = 0x7f03001c;
		public static final int updateplace = 0x7f03001d;
	}

	public static final class raw {
		public static final int mystore = 0x7f050000;
	}

	public static final class string {
		public static final int about = 0x7f090009;
		public static final int aboutTitle = 0x7f090008;
		public static final int addplace = 0x7f090006;
		public static final int addplace_title = 0x7f09000e;
		public static final int addtag = 0x7f090062;
		public static final int addthistagto = 0x7f090070;
		public static final int ago = 0x7f09003e;
		public static final int all = 0x7f09006d;
		public static final int app_name = 0x7f090004;
		public static final int arrow = 0x7f090044;
		public static final int badrequest = 0x7f090023;
		public static final int cantdeleteplace = 0x7f09004e;
		public static final int cantdeletetag = 0x7f09005f;
		public static final int centerreference = 0x7f090078;
		public static final int changelocation = 0x7f090047;
		public static final int checkitout = 0x7f09006a;
		public static final int clienterror = 0x7f090021;
		public static final int conflict = 0x7f090029;
		public static final int creatingnewplace = 0x7f090055;
		public static final int currentlocation = 0x7f090048;
		public static final int day = 0x7f090034;
		public static final int days = 0x7f090039;
		public static final int dbdir = 0x7f090000;
		public static final int defcharset = 0x7f090019;
		public static final int delete = 0x7f090015;
		public static final int deleteplacebutton = 0x7f090014;
		public static final int deleteplacesure = 0x7f09004b;
		public static final int deletetag = 0x7f090025;
		public static final int dia = 0x7f09007e;
		public static final int directions = 0x7f090045;
		public static final int editplace = 0x7f09007d;
		public static final int errortryagain = 0x7f090054;
		public static final int eula_accept = 0x7f09007b;
		public static final int eula_refuse = 0x7f09007c;
		public static final int eula_title = 0x7f09007a;
		public static final int expirationdate = 0x7f090074;
		public static final int gettingmore = 0x7f090031;
		public static final int gettingmoretags = 0x7f090061;
		public static final int googleearth = 0x7f090043;
		public static final int got = 0x7f09001d;
		public static final int hello = 0x7f090002;
		public static final int homepage = 0x7f090003;
		public static final int hour = 0x7f090036;
		public static final int hours = 0x7f09003b;
		public static final int image = 0x7f090041;
		public static final int imageuri_hint = 0x7f090012;
		public static final int internalerror = 0x7f090026;
		public static final int invalidgeolocation = 0x7f09005a;
		public static final int invalidimageurl = 0x7f09005c;
		public static final int invalidweburl = 0x7f09005b;
		public static final int keeptag = 0x7f090024;
		public static final int kilometers = 0x7f090030;
		public static final int lastplaceviewed = 0x7f090072;
		public static final int loading = 0x7f09001f;
		public static final int manage = 0x7f09003f;
		public static final int map = 0x7f090042;
		public static final int messaging = 0x7f090063;
		public static final int meters = 0x7f09002f;
		public static final int minute = 0x7f090037;
		public static final int minutes = 0x7f09003c;
		public static final int minutos = 0x7f09007f;
		public static final int moretags_hint = 0x7f09000d;
		public static final int myplaces = 0x7f090032;
		public static final int mytags = 0x7f090033;
		public static final int nfcsearch = 0x7f090073;
		public static final int nfctag = 0x7f090071;
		public static final int no = 0x7f09004d;
		public static final int noresponse = 0x7f090022;
		public static final int noresponsecontent = 0x7f09002e;
		public static final int ok = 0x7f090069;
		public static final int optionalitems = 0x7f090046;
		public static final int placedeleted = 0x7f09004f;
		public static final int placedesctoolong = 0x7f090058;
		public static final int placemarks = 0x7f09001e;
		public static final int placename_hint = 0x7f09000b;
		public static final int placenameisempty = 0x7f090056;
		public static final int placenameistoolong = 0x7f090057;
		public static final int placesuccessfullycreated = 0x7f090053;
		public static final int placesuccessfullyupdated = 0x7f090052;
		public static final int placetagstoolong = 0x7f090059;
		public static final int placetext = 0x7f090010;
		public static final int placeuri_hint = 0x7f090011;
		public static final int pleaseenablegps = 0x7f09006b;
		public static final int prox_no_items = 0x7f09000a;
		public static final int proxtablabel = 0x7f09001b;
		public static final int recenttablabel = 0x7f09001c;
		public static final int refresh = 0x7f090065;
		public static final int requesttoolong = 0x7f09002a;
		public static final int resourcenotfound = 0x7f090027;
		public static final int satellite = 0x7f090075;
		public static final int savebutton = 0x7f090013;
		public static final int search = 0x7f090005;
		public static final int search_hint = 0x7f090007;
		public static final int searchterms = 0x7f09006c;
		public static final int second = 0x7f090038;
		public static final int seconds = 0x7f09003d;
		public static final int servererror = 0x7f090020;
		public static final int serviceunavailable = 0x7f09002b;
		public static final int setexpirationdate = 0x7f090049;
		public static final int setlocation = 0x7f090077;
		public static final int settopo = 0x7f09006e;
		public static final int setwithmap = 0x7f090079;
		public static final int street = 0x7f090076;
		public static final int tagdeleted = 0x7f090060;
		public static final int tagpermissions = 0x7f090016;
		public static final int tags = 0x7f090050;
		public static final int tags_hint = 0x7f09000c;
		public static final int tagssuccessfullyupdated = 0x7f090067;
		public static final int tdialogtext = 0x7f090018;
		public static final int timeout = 0x7f09002c;
		public static final int title_scanned_tag = 0x7f09006f;
		public static final int translate = 0x7f090064;
		public static final int translation = 0x7f090068;
		public static final int unauthorized = 0x7f090028;
		public static final int unknown = 0x7f09004a;
		public static final int unknownresponse = 0x7f09002d;
		public static final int unreachableimageurlwarn = 0x7f09005e;
		public static final int unreachableweburlwarn = 0x7f09005d;
		public static final int updateplace_title = 0x7f09000f;
		public static final int updatingplace = 0x7f090051;
		public static final int updatingtags = 0x7f090066;
		public static final int uribase = 0x7f090017;
		public static final int watchtablabel = 0x7f09001a;
		public static final int webpage = 0x7f090040;
		public static final int xlateapikey = 0x7f090001;
		public static final int year = 0x7f090035;
		public static final int years = 0x7f09003a;
		public static final int yes = 0x7f09004c;
	}

	public static final class style {
		public static final int Dialog = 0x7f070000;
		public static final int DialogText = 0x7f070001;
		public static final int DialogText_Title = 0x7f070002;
	}

	public static final class styleable {

		public static final int com_admob_android_ads_AdView_backgroundColor = 0;
		public static final int com_admob_android_ads_AdView_keywords = 3;
		public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
		public static final int com_admob_android_ads_AdView_refreshInterval = 4;
		public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
		/**
		 * Attributes that can be used with a com_admob_android_ads_AdView. <p>
		 * Includes the following attributes:</p> <table> <colgroup
		 * align="left" /> <colgroup align="left" /> <tr><th>Attribute</th><th>
		 * Description</th></tr> <tr><td><code>{@link #com_admob_android_ads_AdView_backgroundColor
		 * com.admob.android.ads:backgroundColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #com_admob_android_ads_AdView_keywords
		 * com.admob.android.ads:keywords}</code></td><td></td></tr> <tr><td>
		 * <code>{@link #com_admob_android_ads_AdView_primaryTextColor
		 * com.admob.android.ads:primaryTextColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link
		 * #com_admob_android_ads_AdView_refreshInterval
		 * com.admob.android.ads:refreshInterval}</code></td><td></td></tr>
		 * <tr><td><code>{@link
		 * #com_admob_android_ads_AdView_secondaryTextColor
		 * com.admob.android.ads:secondaryTextColor}</code></td><td></td></tr>
		 * </table>
		 * 
		 * @see #com_admob_android_ads_AdView_backgroundColor
		 * @see #com_admob_android_ads_AdView_keywords
		 * @see #com_admob_android_ads_AdView_primaryTextColor
		 * @see #com_admob_android_ads_AdView_refreshInterval
		 * @see #com_admob_android_ads_AdView_secondaryTextColor
		 */
		public static final int[] com_admob_android_ads_AdView = { 0x7f010000,
				0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
	}

	public static final class xml {
		public static final int ic_tab_places = 0x7f040000;
		public static final int searchable = 0x7f040001;
	}
}
