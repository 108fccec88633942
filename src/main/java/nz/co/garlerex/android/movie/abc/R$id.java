/*
 * Maps identifier names to fixed int values so other code can refer to each number by name. Every
 * field is public static final with a literal initializer, which makes it a compile-time constant:
 * javac copies the number into each class that reads it. A reader compiled against an older value
 * therefore keeps using that older number until it is itself recompiled. The fields are listed
 * roughly by name, while the values form short consecutive runs that interleave across unrelated
 * names. The class holds no mutable state and needs no call order.
 */
package nz.co.garlerex.android.movie.abc;

/**
 * Final and holding only static members, so nothing can extend it and a value is read as R$id.name
 * without an instance. Because each read of a constant variable is folded in at compile time,
 * reading one does not by itself cause this class to be loaded or initialised.
 */
public final class R$id {
    /**
     * The list runs by name, not by value: about_fragment is 2131624074 and the next field,
     * action0, is 2131624624, which is 550 higher. Look a constant up by its name; never derive
     * one from its place in this list or by adding an offset to a neighbour.
     */
    public static final int about_fragment = 2131624074;
    /**
     * By value, action0 (2131624624) sits between stop (2131624623) and cancel_action
     * (2131624625), far from the action_ names beside it here. A range test such as id >=
     * 2131624620 && id <= 2131624630 would also match subtitle, buttons and time.
     */
    public static final int action0 = 2131624624;
    /**
     * action_bar (2131624059) is one above action_bar_container (2131624058) and one below
     * action_context_bar (2131624060). These three action_ names share a run of values even though
     * other action_ names fall between them in name order.
     */
    public static final int action_bar = 2131624059;
    /**
     * Opens a run of 26 consecutive values, 2131623936 through 2131623961, whose names also rise
     * in name order: action_bar_spinner is 2131623937, decode 2131623942, home 2131623945, and
     * view_offset_helper closes the run at 2131623961. That ordering is a feature of this table
     * only, not something to compute with.
     */
    public static final int action_bar_activity_content = 2131623936;
    public static final int action_bar_container = 2131624058;
    public static final int action_bar_root = 2131624054;
    public static final int action_bar_spinner = 2131623937;
    /**
     * action_bar_subtitle (2131624031) is one above action_bar_title (2131624030) even though it
     * sorts first by name. The two values differ, so a test against one never matches the other,
     * and swapping the literals would make each reader see the other's number.
     */
    public static final int action_bar_subtitle = 2131624031;
    public static final int action_bar_title = 2131624030;
    public static final int action_button = 2131624351;
    public static final int action_context_bar = 2131624060;
    public static final int action_divider = 2131624628;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_bar = 2131624056;
    public static final int action_mode_bar_stub = 2131624055;
    public static final int action_mode_close_button = 2131624032;
    public static final int action_unread_messages = 2131624669;
    public static final int activity_barcode_image_container = 2131624075;
    public static final int activity_barcode_text = 2131624076;
    public static final int activity_chooser_view_content = 2131624033;
    public static final int activity_main_content_frame = 2131624105;
    public static final int adjust_height = 2131624001;
    public static final int adjust_width = 2131624002;
    public static final int alertTitle = 2131624043;
    /**
     * always (2131624006), collapseActionView (2131624007), ifRoom (2131624008), never
     * (2131624009) and withText (2131624010) form a five-value run in name order. The neighbouring
     * runs end at terrain (2131624005) and start at fixed (2131624011).
     */
    public static final int always = 2131624006;
    public static final int appbar = 2131624644;
    public static final int art = 2131624617;
    public static final int auto_focus = 2131623940;
    public static final int barcode_image_view = 2131624112;
    public static final int beginning = 2131623999;
    /**
     * book_now starts four consecutive values, 2131624023 to 2131624026. classic, grayscale and
     * monochrome follow at 2131624027 to 2131624029, and action_bar_title comes next at
     * 2131624030.
     */
    public static final int book_now = 2131624023;
    /**
     * The three booking_*_fragment_container values run detail (2131624078), cinema (2131624079),
     * film (2131624080), which is not their name order. booking_payment_indicator (2131624077)
     * comes directly before them.
     */
    public static final int booking_cinema_fragment_container = 2131624079;
    public static final int booking_detail_fragment_container = 2131624078;
    public static final int booking_film_fragment_container = 2131624080;
    public static final int booking_info_calendar = 2131624666;
    public static final int booking_info_more = 2131624667;
    public static final int booking_info_share = 2131624665;
    /**
     * booking_payment_indicator is 2131624077 while fragment_component_booking_payment_indicator
     * is 2131624664, 587 apart. A shared name suffix gives no shared or related value, so each
     * must be referenced separately.
     */
    public static final int booking_payment_indicator = 2131624077;
    /**
     * The button and its _spinner partner take adjacent values, 2131624081 and 2131624082. The
     * same button-then-spinner order appears for fragment_rate_movie_done_button (2131624401,
     * 2131624402) and loyalty_signup_button (2131624383, 2131624384).
     */
    public static final int booking_user_rating_button = 2131624081;
    public static final int booking_user_rating_button_spinner = 2131624082;
    /**
     * bottom opens a ten-value run from 2131623978 to 2131623987 in name order, ending at top.
     * fill_vertical (2131623983) falls inside that run, while fill (2131623995) and
     * fill_horizontal (2131623996) sit in a later run. fill_horizontal is 13 above fill_vertical,
     * so the fill_ names cannot be found from one another by offset.
     */
    public static final int bottom = 2131623978;
    public static final int buttonPanel = 2131624049;
    public static final int button_separator = 2131624350;
    public static final int buttons = 2131624621;
    /**
     * buyButton (2131624020) and selectionDetails (2131624021) are adjacent. Renaming a field here
     * breaks compilation of every reader, so that mistake surfaces at once. Changing a literal
     * raises no error: readers built earlier keep the old inlined number, so a value change needs
     * every dependent class rebuilt with it.
     */
    public static final int buyButton = 2131624020;
    public static final int buy_now = 2131624024;
    public static final int buy_with_google = 2131624025;
    /**
     * calendar_grid (2131624610) and calendar_picker_calendar_view (2131624131) share a prefix but
     * lie 479 apart; sorting by name places them side by side only in this list.
     */
    public static final int calendar_grid = 2131624610;
    public static final int calendar_picker_calendar_view = 2131624131;
    public static final int cancel_action = 2131624625;
    public static final int cast_notification_id = 2131623941;
    public static final int center = 2131623979;
    public static final int center_horizontal = 2131623980;
    public static final int center_vertical = 2131623981;
    /**
     * checkbox (2131624051) and view_clickable_checkbox_checkbox (2131624646) are different
     * values, so a test against one never matches an id equal to the other, whatever the names
     * suggest.
     */
    public static final int checkbox = 2131624051;
    public static final int chronometer = 2131624631;
    public static final int cinema_detail_cinema_description = 2131624085;
    public static final int cinema_detail_map_image_view = 2131624086;
    public static final int cinema_detail_parking_info_text = 2131624084;
    public static final int cinema_info_fragment = 2131624083;
    public static final int classic = 2131624027;
    public static final int clip_horizontal = 2131623993;
    public static final int clip_vertical = 2131623994;
    public static final int coach_mark_master_view = 2131624126;
    public static final int coach_marks_image = 2131624127;
    public static final int collapseActionView = 2131624007;
    /**
     * content (2131624107), contentPanel (2131624044) and contentView (2131624640) differ only by
     * suffix or case yet hold unrelated values. Java names are case-sensitive, so a misspelling
     * such as Content or contentview fails to compile rather than resolving to one of these.
     */
    public static final int content = 2131624107;
    public static final int contentPanel = 2131624044;
    public static final int contentView = 2131624640;
    public static final int contents_supplement_text_view = 2131624122;
    public static final int contents_text_view = 2131624121;
    public static final int custom = 2131624048;
    public static final int customPanel = 2131624047;
    /**
     * decode (2131623942), decode_failed (2131623943) and decode_succeeded (2131623944) are
     * consecutive inside the 26-value run that begins with action_bar_activity_content.
     */
    public static final int decode = 2131623942;
    public static final int decode_failed = 2131623943;
    public static final int decode_succeeded = 2131623944;
    public static final int decor_content_parent = 2131624057;
    public static final int default_activity_button = 2131624036;
    public static final int default_control_frame = 2131624616;
    public static final int dialog_booking_barcode_image = 2131624130;
    public static final int dialog_processing_progress = 2131624132;
    public static final int dialog_processing_text = 2131624133;
    public static final int dialog_site_group_chooser_list = 2131624134;
    /**
     * disableHome through useLogo fill 2131623965 to 2131623971, seven values in name order:
     * disableHome, homeAsUp, none, showCustom, showHome, showTitle, useLogo. listMode, normal and
     * tabMode take the three values just below, 2131623962 to 2131623964.
     */
    public static final int disableHome = 2131623965;
    public static final int disconnect = 2131624622;
    public static final int donate_with_google = 2131624026;
    public static final int drawer_layout = 2131624104;
    public static final int edit_query = 2131624061;
    public static final int encode_view = 2131624135;
    public static final int end = 2131623982;
    public static final int end_padder = 2131624636;
    /**
     * enterAlways, enterAlwaysCollapsed, exitUntilCollapsed and scroll take 2131623972 to
     * 2131623975. parallax (2131623976) and pin (2131623977) follow as a separate two-value run,
     * and bottom starts the next run at 2131623978.
     */
    public static final int enterAlways = 2131623972;
    public static final int enterAlwaysCollapsed = 2131623973;
    public static final int exitUntilCollapsed = 2131623974;
    public static final int expand_activities_button = 2131624034;
    public static final int expanded_menu = 2131624050;
    public static final int fab = 2131624137;
    public static final int fill = 2131623995;
    public static final int fill_horizontal = 2131623996;
    public static final int fill_vertical = 2131623983;
    /**
     * Each film_detail_film_ pair gives the row value one below the content value: directors_row
     * is 2131624094 and directors 2131624095, actors_row is 2131624096 and actors 2131624097.
     * film_people (2131624093) comes just before, and synopsis (2131624098) just after.
     */
    public static final int film_detail_film_actors = 2131624097;
    public static final int film_detail_film_actors_row = 2131624096;
    public static final int film_detail_film_detail_info_component = 2131624091;
    public static final int film_detail_film_detail_ratings_component = 2131624092;
    public static final int film_detail_film_directors = 2131624095;
    public static final int film_detail_film_directors_row = 2131624094;
    public static final int film_detail_film_people = 2131624093;
    public static final int film_detail_film_synopsis = 2131624098;
    public static final int film_detail_thumbs_down = 2131624089;
    public static final int film_detail_thumbs_up = 2131624090;
    public static final int film_detail_trailer_rating_overlay = 2131624088;
    public static final int film_detail_youTubePlayerFragment = 2131624087;
    public static final int film_info_share = 2131624668;
    /**
     * The filter_ trio is ordered update (2131624101), progress (2131624102), retry (2131624103)
     * by value, while progress comes first by name. drawer_layout follows at 2131624104.
     */
    public static final int filter_progress = 2131624102;
    public static final int filter_retry_button = 2131624103;
    public static final int filter_update_button = 2131624101;
    public static final int fixed = 2131624011;
    public static final int format_text_view = 2131624114;
    public static final int format_text_view_label = 2131624113;
    /**
     * The fragment_about_ values run web_view (2131624138), logo_layout (2131624139),
     * open_source_licenses_label (2131624140), version_and_build (2131624141). web_view sorts last
     * by name but holds the lowest value.
     */
    public static final int fragment_about_logo_layout = 2131624139;
    public static final int fragment_about_open_source_licenses_label = 2131624140;
    public static final int fragment_about_version_and_build = 2131624141;
    public static final int fragment_about_web_view = 2131624138;
    /**
     * The advert pager values are frame_layout 2131624142, default_image 2131624143,
     * infinite_pager 2131624144 and item_image 2131624145. fragment_component_radio_button takes
     * the next value, 2131624146, ahead of basic_payment_radio_button at 2131624147.
     */
    public static final int fragment_component_advert_pager_default_image = 2131624143;
    public static final int fragment_component_advert_pager_frame_layout = 2131624142;
    public static final int fragment_component_advert_pager_infinite_pager = 2131624144;
    public static final int fragment_component_advert_pager_item_image = 2131624145;
    public static final int fragment_component_basic_payment_radio_button = 2131624147;
    public static final int fragment_component_basic_payment_subtitle = 2131624148;
    /**
     * The booking_detail booking_ values run from booking_barcode_image at 2131624149 to
     * booking_reference_text at 2131624153. The points_earned container, label and text follow at
     * 2131624154 to 2131624156.
     */
    public static final int fragment_component_booking_detail_booking_barcode_image = 2131624149;
    public static final int fragment_component_booking_detail_booking_details_table = 2131624150;
    public static final int fragment_component_booking_detail_booking_reference_container = 2131624151;
    public static final int fragment_component_booking_detail_booking_reference_label = 2131624152;
    public static final int fragment_component_booking_detail_booking_reference_text = 2131624153;
    public static final int fragment_component_booking_detail_points_balance_container = 2131624160;
    public static final int fragment_component_booking_detail_points_balance_label = 2131624161;
    public static final int fragment_component_booking_detail_points_balance_text = 2131624162;
    public static final int fragment_component_booking_detail_points_earned_container = 2131624154;
    public static final int fragment_component_booking_detail_points_earned_label = 2131624155;
    public static final int fragment_component_booking_detail_points_earned_text = 2131624156;
    /**
     * points_spent_container (2131624157) and points_spent_text (2131624159) are two apart,
     * because textView takes 2131624158 between them. The balance container, label and text follow
     * at 2131624160 to 2131624162.
     */
    public static final int fragment_component_booking_detail_points_spent_container = 2131624157;
    public static final int fragment_component_booking_detail_points_spent_text = 2131624159;
    public static final int fragment_component_booking_multi_session_container = 2131624163;
    public static final int fragment_component_booking_multi_session_detail_film_title = 2131624164;
    public static final int fragment_component_booking_multi_session_detail_session_time = 2131624165;
    public static final int fragment_component_booking_payment_indicator = 2131624664;
    public static final int fragment_component_booking_payment_make_booking_button = 2131624166;
    /**
     * The cinema_detail_ values run image 2131624167, linear_layout 168, name 169, address 170,
     * city 171, phone_layout 172, phone 173, directions_layout 174 (last three digits).
     * phone_layout sits one below phone, while directions_layout has no partner next to it.
     */
    public static final int fragment_component_cinema_detail_cinema_address = 2131624170;
    public static final int fragment_component_cinema_detail_cinema_city = 2131624171;
    public static final int fragment_component_cinema_detail_cinema_directions_layout = 2131624174;
    public static final int fragment_component_cinema_detail_cinema_image = 2131624167;
    public static final int fragment_component_cinema_detail_cinema_name = 2131624169;
    public static final int fragment_component_cinema_detail_cinema_phone = 2131624173;
    public static final int fragment_component_cinema_detail_cinema_phone_layout = 2131624172;
    public static final int fragment_component_cinema_detail_linear_layout = 2131624168;
    /**
     * The concession alternate_items values start with header at 2131624175 and end with spinner
     * at 2131624182. list_empty_container (2131624183) separates them from the package_ list,
     * button and spinner at 2131624184 to 2131624186.
     */
    public static final int fragment_component_concession_alternate_items_button = 2131624181;
    public static final int fragment_component_concession_alternate_items_header = 2131624175;
    public static final int fragment_component_concession_alternate_items_header_description = 2131624177;
    public static final int fragment_component_concession_alternate_items_header_image = 2131624176;
    public static final int fragment_component_concession_alternate_items_header_points = 2131624179;
    public static final int fragment_component_concession_alternate_items_header_price = 2131624178;
    public static final int fragment_component_concession_alternate_items_list = 2131624180;
    public static final int fragment_component_concession_alternate_items_spinner = 2131624182;
    public static final int fragment_component_concession_package_button = 2131624185;
    public static final int fragment_component_concession_package_list = 2131624184;
    public static final int fragment_component_concession_package_spinner = 2131624186;
    /**
     * The twelve fragment_component_credit_card_ values fill 2131624187 to 2131624198 with no gap:
     * scroll_view 187, radio_button 188, heading 189, form 190, name_on_card 191, number 192,
     * expiry_month 193, expiry 194, expiry_year 195, security_code 196, zip_code 197,
     * remember_details 198 (last three digits). expiry lies between its month and year values.
     */
    public static final int fragment_component_credit_card_expiry = 2131624194;
    public static final int fragment_component_credit_card_expiry_month_edit_text = 2131624193;
    public static final int fragment_component_credit_card_expiry_year_edit_text = 2131624195;
    public static final int fragment_component_credit_card_form = 2131624190;
    public static final int fragment_component_credit_card_heading = 2131624189;
    public static final int fragment_component_credit_card_name_on_card_edit_text = 2131624191;
    public static final int fragment_component_credit_card_number_edit_text = 2131624192;
    public static final int fragment_component_credit_card_radio_button = 2131624188;
    public static final int fragment_component_credit_card_remember_details_checkbox = 2131624198;
    public static final int fragment_component_credit_card_scroll_view = 2131624187;
    public static final int fragment_component_credit_card_security_code_edit_text = 2131624196;
    public static final int fragment_component_credit_card_zip_code_edit_text = 2131624197;
    /**
     * The customer_details values run first_name 2131624199, last_name 2131624200, email
     * 2131624201, phone 2131624202. email sorts first by name yet holds the third value.
     */
    public static final int fragment_component_customer_details_email_edit = 2131624201;
    public static final int fragment_component_customer_details_first_name_edit = 2131624199;
    public static final int fragment_component_customer_details_last_name_edit = 2131624200;
    public static final int fragment_component_customer_details_phone_edit = 2131624202;
    /**
     * The average_rating values run average_rating 225, icon 226, score_details 227, score_amount
     * 228, score 229, max_score 230, total_reviews 231 (last three digits of 2131624225 and up).
     * user_rating_button and user_rating_icon follow at 2131624232 and 2131624233.
     */
    public static final int fragment_component_film_detail_average_rating = 2131624225;
    public static final int fragment_component_film_detail_average_rating_icon = 2131624226;
    public static final int fragment_component_film_detail_average_rating_max_score = 2131624230;
    public static final int fragment_component_film_detail_average_rating_score = 2131624229;
    public static final int fragment_component_film_detail_average_rating_score_amount = 2131624228;
    public static final int fragment_component_film_detail_average_rating_score_details = 2131624227;
    public static final int fragment_component_film_detail_average_rating_total_reviews = 2131624231;
    /**
     * film_tickets_detail_film_block (2131624239) comes before datetime (2131624240), cinema_seats
     * (2131624241) and booking_fee (2131624242). items_container (2131624243), item_list
     * (2131624244) and price (2131624245) follow.
     */
    public static final int fragment_component_film_detail_booking_fee = 2131624242;
    public static final int fragment_component_film_detail_cinema_seats = 2131624241;
    public static final int fragment_component_film_detail_datetime = 2131624240;
    public static final int fragment_component_film_detail_film_image = 2131624210;
    public static final int fragment_component_film_detail_film_title = 2131624211;
    public static final int fragment_component_film_detail_info_buy_button = 2131624224;
    public static final int fragment_component_film_detail_info_film_attributes = 2131624223;
    public static final int fragment_component_film_detail_info_film_image = 2131624218;
    public static final int fragment_component_film_detail_info_film_opening_date = 2131624222;
    public static final int fragment_component_film_detail_info_film_title = 2131624219;
    public static final int fragment_component_film_detail_info_genre = 2131624221;
    public static final int fragment_component_film_detail_info_progress = 2131624217;
    public static final int fragment_component_film_detail_info_rating_and_runtime = 2131624220;
    public static final int fragment_component_film_detail_item_list = 2131624244;
    public static final int fragment_component_film_detail_items_container = 2131624243;
    public static final int fragment_component_film_detail_price = 2131624245;
    public static final int fragment_component_film_detail_rating_and_runtime = 2131624215;
    public static final int fragment_component_film_detail_ratings_movie_prompt = 2131624234;
    public static final int fragment_component_film_detail_ratings_trailer_button = 2131624236;
    public static final int fragment_component_film_detail_ratings_trailer_icon = 2131624237;
    public static final int fragment_component_film_detail_secondary = 2131624216;
    /**
     * The user_rating values are split into two runs. user_rating 2131624212, score 2131624213 and
     * max_score 2131624214 form the first. user_rating_button (2131624232), user_rating_icon
     * (2131624233) and user_rating_score_details (2131624235) lie about 20 higher, with
     * ratings_movie_prompt (2131624234) between them.
     */
    public static final int fragment_component_film_detail_user_rating = 2131624212;
    public static final int fragment_component_film_detail_user_rating_button = 2131624232;
    public static final int fragment_component_film_detail_user_rating_icon = 2131624233;
    public static final int fragment_component_film_detail_user_rating_max_score = 2131624214;
    public static final int fragment_component_film_detail_user_rating_score = 2131624213;
    public static final int fragment_component_film_detail_user_rating_score_details = 2131624235;
    public static final int fragment_component_film_tickets_detail_film_block = 2131624239;
    public static final int fragment_component_film_tickets_detail_item_name = 2131624247;
    /**
     * The tickets_detail item values are quantity 2131624246, name 2131624247 and total_price
     * 2131624248, so the quantity value comes before the name value.
     */
    public static final int fragment_component_film_tickets_detail_item_quantity = 2131624246;
    public static final int fragment_component_film_tickets_detail_item_total_price = 2131624248;
    /**
     * The gift_card values run payment_radio_button 2131624249, form 2131624250, barcode
     * 2131624251, pin 2131624252, camera_image 2131624253, spinner 2131624254. The
     * list_ticket_voucher_entry_item_ values repeat the barcode, pin, camera_image, spinner order
     * at 2131624577 to 2131624580.
     */
    public static final int fragment_component_gift_card_barcode = 2131624251;
    public static final int fragment_component_gift_card_camera_image = 2131624253;
    public static final int fragment_component_gift_card_form = 2131624250;
    public static final int fragment_component_gift_card_payment_radio_button = 2131624249;
    public static final int fragment_component_gift_card_pin = 2131624252;
    public static final int fragment_component_gift_card_spinner = 2131624254;
    public static final int fragment_component_loyalty_item_row_icon = 2131624255;
    public static final int fragment_component_loyalty_item_row_label = 2131624257;
    public static final int fragment_component_loyalty_item_row_number = 2131624256;
    /**
     * The loyalty_login values span container_login (2131624258) to signup (2131624266): username
     * 259, password 260, button_login 261, button_spinner 262, forgot_password 263, or_divider
     * 264, signup_section 265 (last three digits).
     */
    public static final int fragment_component_loyalty_login_button_login = 2131624261;
    public static final int fragment_component_loyalty_login_button_spinner = 2131624262;
    public static final int fragment_component_loyalty_login_container_login = 2131624258;
    public static final int fragment_component_loyalty_login_forgot_password = 2131624263;
    public static final int fragment_component_loyalty_login_or_divider = 2131624264;
    public static final int fragment_component_loyalty_login_password_edit_text = 2131624260;
    public static final int fragment_component_loyalty_login_signup = 2131624266;
    public static final int fragment_component_loyalty_login_signup_section = 2131624265;
    public static final int fragment_component_loyalty_login_username_edit_text = 2131624259;
    /**
     * member_card_container (2131624273) is one below member_card (2131624274), and membership_no
     * follows at 2131624275. fragment_homepage_button then breaks the loyalty run at 2131624276,
     * before member_item_container_1 at 2131624277.
     */
    public static final int fragment_component_loyalty_member_card = 2131624274;
    public static final int fragment_component_loyalty_member_card_container = 2131624273;
    /**
     * member_full_name (2131624333), points_expire_value (2131624334), member_level (2131624335)
     * and points_expire_label (2131624336) lie about 60 above the other loyalty_member_ values.
     * They come right after fragment_loyalty_edit_member_genres (2131624332).
     */
    public static final int fragment_component_loyalty_member_full_name = 2131624333;
    public static final int fragment_component_loyalty_member_icon = 2131624268;
    /**
     * member_item_1, _2 and _3 take 2131624270, 2131624271 and 2131624272 in order, so here the
     * numeric suffix does follow value order. member_points_balance sits just below at 2131624269.
     */
    public static final int fragment_component_loyalty_member_item_1 = 2131624270;
    public static final int fragment_component_loyalty_member_item_2 = 2131624271;
    public static final int fragment_component_loyalty_member_item_3 = 2131624272;
    public static final int fragment_component_loyalty_member_item_container_1 = 2131624277;
    public static final int fragment_component_loyalty_member_level = 2131624335;
    public static final int fragment_component_loyalty_member_membership_no = 2131624275;
    public static final int fragment_component_loyalty_member_points_balance = 2131624269;
    public static final int fragment_component_loyalty_member_points_expire_label = 2131624336;
    public static final int fragment_component_loyalty_member_points_expire_value = 2131624334;
    public static final int fragment_component_loyalty_points = 2131624267;
    /**
     * payment_parts_section (2131624279), payment_parts_heading (2131624280),
     * list_section_divider_text (2131624281) and payment_parts (2131624282) are consecutive.
     * payment_summary_total (2131624278) comes just before them and payment_summary_outstanding
     * (2131624283) just after, so the two summary values bracket the parts.
     */
    public static final int fragment_component_payment_parts = 2131624282;
    public static final int fragment_component_payment_parts_heading = 2131624280;
    public static final int fragment_component_payment_parts_section = 2131624279;
    public static final int fragment_component_payment_summary_outstanding = 2131624283;
    public static final int fragment_component_payment_summary_total = 2131624278;
    public static final int fragment_component_radio_button = 2131624146;
    public static final int fragment_component_web_payment_radio_button = 2131624284;
    public static final int fragment_content_container = 2131624285;
    /**
     * The film_carousel values run viewpager 2131624203, progress 204, retry_container 205,
     * retry_text 206, retry_button 207, item_image 208, item_text 209 (last three digits).
     * retry_container sits just below the two retry values that follow it.
     */
    public static final int fragment_film_carousel_item_image = 2131624208;
    public static final int fragment_film_carousel_item_text = 2131624209;
    public static final int fragment_film_carousel_progress = 2131624204;
    public static final int fragment_film_carousel_retry_button = 2131624207;
    public static final int fragment_film_carousel_retry_container = 2131624205;
    public static final int fragment_film_carousel_retry_text = 2131624206;
    public static final int fragment_film_carousel_viewpager = 2131624203;
    /**
     * The twelve fragment_filter_cinema_ values fill 2131624286 to 2131624297: near_me_row 286,
     * near_me_switch 287, region_and_cinema_row_container 288, region_row 289, region_description
     * 290, cinemas_row 291, cinemas_description 292, radius_row 293, radius_seekbar 294,
     * radius_value 295, cinemas_in_range_container 296, cinemas_list_error_message 297.
     */
    public static final int fragment_filter_cinema_cinemas_description = 2131624292;
    public static final int fragment_filter_cinema_cinemas_in_range_container = 2131624296;
    public static final int fragment_filter_cinema_cinemas_list_error_message = 2131624297;
    public static final int fragment_filter_cinema_cinemas_near_me_row = 2131624286;
    public static final int fragment_filter_cinema_cinemas_near_me_switch = 2131624287;
    public static final int fragment_filter_cinema_cinemas_row = 2131624291;
    public static final int fragment_filter_cinema_radius_row = 2131624293;
    public static final int fragment_filter_cinema_radius_seekbar = 2131624294;
    public static final int fragment_filter_cinema_radius_value = 2131624295;
    public static final int fragment_filter_cinema_region_and_cinema_row_container = 2131624288;
    public static final int fragment_filter_cinema_region_description = 2131624290;
    public static final int fragment_filter_cinema_region_row = 2131624289;
    /**
     * fragment_filter_list_header_text (2131624300) comes after fragment_filter_options_list
     * (2131624298) and fragment_sort_experience_options_list_header (2131624299). The three
     * homepage containers then take 2131624301 (root), 2131624302 (top) and 2131624303 (bottom).
     */
    public static final int fragment_filter_list_header_text = 2131624300;
    public static final int fragment_filter_options_list = 2131624298;
    public static final int fragment_homepage_bottom_container = 2131624303;
    public static final int fragment_homepage_button = 2131624276;
    public static final int fragment_homepage_root_container = 2131624301;
    public static final int fragment_homepage_top_container = 2131624302;
    public static final int fragment_licenses_progress = 2131624305;
    public static final int fragment_licenses_web_view = 2131624304;
    public static final int fragment_list_filter_text = 2131624306;
    /**
     * The edit_member values start with scroller at 2131624307 and end with genres at 2131624332.
     * loyalty_update_button_layout (2131624308), loyalty_update_button (2131624314) and its
     * spinner (2131624315) fall inside that span, so a range test over the span would match them
     * too.
     */
    public static final int fragment_loyalty_change_password_heading = 2131624310;
    public static final int fragment_loyalty_edit_member_address = 2131624324;
    public static final int fragment_loyalty_edit_member_birthday = 2131624329;
    public static final int fragment_loyalty_edit_member_cinema = 2131624331;
    public static final int fragment_loyalty_edit_member_city = 2131624326;
    public static final int fragment_loyalty_edit_member_confirm_password = 2131624313;
    public static final int fragment_loyalty_edit_member_contact_heading = 2131624322;
    public static final int fragment_loyalty_edit_member_details_heading = 2131624316;
    public static final int fragment_loyalty_edit_member_email = 2131624320;
    public static final int fragment_loyalty_edit_member_first_name = 2131624317;
    public static final int fragment_loyalty_edit_member_form_layout = 2131624309;
    public static final int fragment_loyalty_edit_member_gender = 2131624330;
    public static final int fragment_loyalty_edit_member_genres = 2131624332;
    public static final int fragment_loyalty_edit_member_home_number = 2131624323;
    public static final int fragment_loyalty_edit_member_last_name = 2131624318;
    public static final int fragment_loyalty_edit_member_mobile_number = 2131624319;
    public static final int fragment_loyalty_edit_member_new_password = 2131624312;
    public static final int fragment_loyalty_edit_member_old_password = 2131624311;
    public static final int fragment_loyalty_edit_member_password = 2131624321;
    public static final int fragment_loyalty_edit_member_postcode = 2131624327;
    public static final int fragment_loyalty_edit_member_preferences_heading = 2131624328;
    public static final int fragment_loyalty_edit_member_scroller = 2131624307;
    public static final int fragment_loyalty_edit_member_suburb = 2131624325;
    /**
     * The message_chooser values interleave with reply and response names:
     * list_message_title_and_date 2131624338, title 2131624339, date_received 2131624340,
     * response_list 2131624341, reply_button 2131624342, reply_spinner 2131624343 and
     * question_text 2131624344. The loading pair follows at 2131624345 and 2131624346.
     */
    public static final int fragment_loyalty_message_chooser_list_message_date_received = 2131624340;
    public static final int fragment_loyalty_message_chooser_list_message_title = 2131624339;
    public static final int fragment_loyalty_message_chooser_list_message_title_and_date = 2131624338;
    public static final int fragment_loyalty_message_chooser_loading_message_date_received = 2131624346;
    public static final int fragment_loyalty_message_chooser_loading_message_title = 2131624345;
    /**
     * none_message_title (2131624347), none_message_date_received (2131624348) and none_carousel
     * (2131624349) are consecutive. The number pair (2131624352, 2131624353) is followed by
     * response_number at 2131624354, and the text pair (2131624355, 2131624356) by response_text
     * at 2131624357.
     */
    public static final int fragment_loyalty_message_chooser_none_carousel = 2131624349;
    public static final int fragment_loyalty_message_chooser_none_message_date_received = 2131624348;
    public static final int fragment_loyalty_message_chooser_none_message_title = 2131624347;
    public static final int fragment_loyalty_message_chooser_number_message_date_received = 2131624353;
    public static final int fragment_loyalty_message_chooser_number_message_title = 2131624352;
    public static final int fragment_loyalty_message_chooser_text_message_date_received = 2131624356;
    public static final int fragment_loyalty_message_chooser_text_message_title = 2131624355;
    /**
     * The reward_details values run title 2131624358, price 2131624359, description 2131624360 and
     * expiry 2131624361. loyalty_rewards_empty_view follows at 2131624362.
     */
    public static final int fragment_loyalty_reward_details_description = 2131624360;
    public static final int fragment_loyalty_reward_details_expiry = 2131624361;
    public static final int fragment_loyalty_reward_details_price = 2131624359;
    public static final int fragment_loyalty_reward_details_title = 2131624358;
    /**
     * The signup values span scroller 2131624363 to genres 2131624394, and a floating label layout
     * does not keep one fixed offset from its field. first_name_floating_label_layout is
     * 2131624367, one below first_name (2131624368). last_name_floating_label_layout is
     * 2131624370, one above last_name (2131624369).
     */
    public static final int fragment_loyalty_signup_address = 2131624387;
    public static final int fragment_loyalty_signup_birthday = 2131624391;
    public static final int fragment_loyalty_signup_card_number = 2131624379;
    public static final int fragment_loyalty_signup_card_number_floating_label_layout = 2131624380;
    public static final int fragment_loyalty_signup_cinema = 2131624393;
    public static final int fragment_loyalty_signup_clubs = 2131624381;
    public static final int fragment_loyalty_signup_city = 2131624389;
    public static final int fragment_loyalty_signup_confirm_password = 2131624377;
    public static final int fragment_loyalty_signup_confirm_password_floating_label_layout = 2131624378;
    public static final int fragment_loyalty_signup_email = 2131624373;
    public static final int fragment_loyalty_signup_email_floating_label_layout = 2131624374;
    public static final int fragment_loyalty_signup_first_name = 2131624368;
    public static final int fragment_loyalty_signup_first_name_floating_label_layout = 2131624367;
    public static final int fragment_loyalty_signup_form_heading = 2131624366;
    public static final int fragment_loyalty_signup_form_layout = 2131624365;
    public static final int fragment_loyalty_signup_gender = 2131624392;
    public static final int fragment_loyalty_signup_genres = 2131624394;
    public static final int fragment_loyalty_signup_home_number = 2131624386;
    public static final int fragment_loyalty_signup_last_name = 2131624369;
    public static final int fragment_loyalty_signup_last_name_floating_label_layout = 2131624370;
    public static final int fragment_loyalty_signup_mobile_number = 2131624385;
    public static final int fragment_loyalty_signup_password = 2131624375;
    public static final int fragment_loyalty_signup_password_floating_label_layout = 2131624376;
    public static final int fragment_loyalty_signup_postcode = 2131624390;
    public static final int fragment_loyalty_signup_scroller = 2131624363;
    public static final int fragment_loyalty_signup_suburb = 2131624388;
    public static final int fragment_loyalty_signup_tnc = 2131624382;
    public static final int fragment_loyalty_signup_username = 2131624371;
    public static final int fragment_loyalty_signup_username_floating_label_layout = 2131624372;
    /**
     * fragment_rate_movie_film_detail_component (2131624397) is followed by the
     * ratings_form_rating_ values movie 2131624398, experience 2131624399 and food 2131624400, and
     * then by done_button at 2131624401.
     */
    public static final int fragment_rate_movie_done_button = 2131624401;
    public static final int fragment_rate_movie_done_button_spinner = 2131624402;
    public static final int fragment_rate_movie_film_detail_component = 2131624397;
    public static final int fragment_sort_experience_options_list_header = 2131624299;
    public static final int fragment_user_rating_form_main_layout = 2131624395;
    public static final int fragment_user_rating_form_scroll_view = 2131624396;
    /**
     * fragment_user_rating_loading is 2131624403, one above the done button spinner (2131624402)
     * and one below textView2 (2131624404). The form main_layout (2131624395) and scroll_view
     * (2131624396) come before the rating values.
     */
    public static final int fragment_user_rating_loading = 2131624403;
    public static final int fragment_wizard_cinema_details_container = 2131624424;
    public static final int fragment_wizard_cinema_first_film_list_fragment_container = 2131624405;
    public static final int fragment_wizard_cinema_list_date_detail = 2131624409;
    public static final int fragment_wizard_cinema_list_date_left_button = 2131624408;
    public static final int fragment_wizard_cinema_list_date_right_button = 2131624410;
    /**
     * The cinema and film date headers share a shape. header_date_container, left_button,
     * date_detail and right_button take 2131624407 to 2131624410 for cinema and 2131624425 to
     * 2131624428 for film, so each film value is 18 above its cinema counterpart. That spacing is
     * a coincidence of this table, not a rule to compute with.
     */
    public static final int fragment_wizard_cinema_list_header_date_container = 2131624407;
    /**
     * The concession_item_summary values run film_fragment_container 2131624411, list 2131624412,
     * buttons 2131624413, add_food_button 2131624414, next_button 2131624415 and button_spinner
     * 2131624416.
     */
    public static final int fragment_wizard_concession_item_summary_add_food_button = 2131624414;
    public static final int fragment_wizard_concession_item_summary_button_spinner = 2131624416;
    public static final int fragment_wizard_concession_item_summary_buttons = 2131624413;
    public static final int fragment_wizard_concession_item_summary_film_fragment_container = 2131624411;
    public static final int fragment_wizard_concession_item_summary_list = 2131624412;
    public static final int fragment_wizard_concession_item_summary_next_button = 2131624415;
    /**
     * The wizard customer_details values run scroll_container 2131624417, next_button 2131624418,
     * cinema_fragment_container 2131624419, film_fragment_container 2131624420, fragment_container
     * 2131624421 and button_spinner 2131624422. Here next_button precedes the containers by value,
     * unlike the concession summary run just below.
     */
    public static final int fragment_wizard_customer_details_button_spinner = 2131624422;
    public static final int fragment_wizard_customer_details_cinema_fragment_container = 2131624419;
    public static final int fragment_wizard_customer_details_film_fragment_container = 2131624420;
    public static final int fragment_wizard_customer_details_fragment_container = 2131624421;
    public static final int fragment_wizard_customer_details_next_button = 2131624418;
    public static final int fragment_wizard_customer_details_scroll_container = 2131624417;
    public static final int fragment_wizard_film_details_container = 2131624406;
    public static final int fragment_wizard_film_first_cinema_list_fragment_container = 2131624423;
    public static final int fragment_wizard_film_list_date_detail = 2131624427;
    public static final int fragment_wizard_film_list_date_left_button = 2131624426;
    public static final int fragment_wizard_film_list_date_right_button = 2131624428;
    public static final int fragment_wizard_film_list_header_date_container = 2131624425;
    public static final int fragment_wizard_generic_list_header_container = 2131624429;
    /**
     * The item_select values run item_list_fragment_container 2131624430, next_button 2131624431
     * and button_spinner 2131624432. fragment_wizard_generic_list_header_container takes
     * 2131624429, just before them.
     */
    public static final int fragment_wizard_item_select_button_spinner = 2131624432;
    public static final int fragment_wizard_item_select_item_list_fragment_container = 2131624430;
    public static final int fragment_wizard_item_select_next_button = 2131624431;
    /**
     * The payment values span scroll_container 2131624436 to button_spinner 2131624443: buttons
     * 437, options_list 438, terms_and_conditions 439, cancel_button 440, button_separator 441,
     * pay_now_button 442 (last three digits).
     */
    public static final int fragment_wizard_payment_button_separator = 2131624441;
    public static final int fragment_wizard_payment_button_spinner = 2131624443;
    public static final int fragment_wizard_payment_buttons = 2131624437;
    public static final int fragment_wizard_payment_cancel_button = 2131624440;
    public static final int fragment_wizard_payment_options_list = 2131624438;
    public static final int fragment_wizard_payment_pay_now_button = 2131624442;
    public static final int fragment_wizard_payment_scroll_container = 2131624436;
    public static final int fragment_wizard_payment_terms_and_conditions = 2131624439;
    public static final int fragment_wizard_points_total = 2131624435;
    public static final int fragment_wizard_savings = 2131624434;
    /**
     * The seat_select values fill 2131624444 (message_container) to 2131624456 (button_spinner).
     * Near the top they run legend 449, next_button 450, legend_selected 451, legend_available
     * 452, legend_occupided 453, legend_companion_image 454, legend_companion 455 (last three
     * digits), so next_button sits among the legend values.
     */
    public static final int fragment_wizard_seat_select_button_spinner = 2131624456;
    public static final int fragment_wizard_seat_select_legend = 2131624449;
    public static final int fragment_wizard_seat_select_legend_available = 2131624452;
    public static final int fragment_wizard_seat_select_legend_companion = 2131624455;
    public static final int fragment_wizard_seat_select_legend_companion_image = 2131624454;
    public static final int fragment_wizard_seat_select_legend_occupided = 2131624453;
    public static final int fragment_wizard_seat_select_legend_selected = 2131624451;
    public static final int fragment_wizard_seat_select_message_container = 2131624444;
    public static final int fragment_wizard_seat_select_next_button = 2131624450;
    public static final int fragment_wizard_seat_select_note = 2131624447;
    public static final int fragment_wizard_seat_select_processing_progress = 2131624445;
    public static final int fragment_wizard_seat_select_processing_text = 2131624446;
    public static final int fragment_wizard_seat_select_seat_fragment_container = 2131624448;
    /**
     * session_list_fragment_container (2131624457) stands alone in its group.
     * fragment_wizard_ticket_list_header_container follows at 2131624458 and
     * fragment_wizard_ticket_accessibility_instruction at 2131624459.
     */
    public static final int fragment_wizard_session_select_session_list_fragment_container = 2131624457;
    public static final int fragment_wizard_ticket_accessibility_instruction = 2131624459;
    public static final int fragment_wizard_ticket_list_header_container = 2131624458;
    /**
     * The ticket_select values run film_fragment_container 2131624461,
     * ticket_list_fragment_container 2131624462, buttons 2131624463, login_button 2131624464,
     * button_separator 2131624465, next_button 2131624466 and button_spinner 2131624467.
     * list_row_item_bottom_divider (2131624460) comes just before them.
     */
    public static final int fragment_wizard_ticket_select_button_separator = 2131624465;
    public static final int fragment_wizard_ticket_select_button_spinner = 2131624467;
    public static final int fragment_wizard_ticket_select_buttons = 2131624463;
    public static final int fragment_wizard_ticket_select_film_fragment_container = 2131624461;
    public static final int fragment_wizard_ticket_select_login_button = 2131624464;
    public static final int fragment_wizard_ticket_select_next_button = 2131624466;
    public static final int fragment_wizard_ticket_select_ticket_list_fragment_container = 2131624462;
    /**
     * fragment_wizard_total (2131624433), fragment_wizard_savings (2131624434) and
     * fragment_wizard_points_total (2131624435) are consecutive. They sit directly after
     * item_select's spinner and before the payment scroll_container.
     */
    public static final int fragment_wizard_total = 2131624433;
    public static final int grayscale = 2131624028;
    public static final int holo_dark = 2131624014;
    public static final int holo_light = 2131624015;
    public static final int home = 2131623945;
    public static final int homeAsUp = 2131623966;
    public static final int hybrid = 2131624003;
    public static final int icon = 2131624038;
    public static final int ifRoom = 2131624008;
    public static final int image = 2131624035;
    public static final int image_view = 2131624136;
    public static final int info = 2131624635;
    public static final int label = 2131624537;
    public static final int launch_product_query = 2131623946;
    public static final int left = 2131623984;
    public static final int left_drawer = 2131624106;
    public static final int line1 = 2131624629;
    public static final int line3 = 2131624633;
    public static final int listMode = 2131623962;
    /**
     * The month header values run month 2131624468, points_earned 2131624469, points_earned_label
     * 2131624470, spacer 2131624471, points_spent_value 2131624472 and points_spent_label
     * 2131624473. In each points pair the value comes before its label, with the spacer between
     * the pairs.
     */
    public static final int list_booking_month_header_month = 2131624468;
    public static final int list_booking_month_header_points_earned = 2131624469;
    public static final int list_booking_month_header_points_earned_label = 2131624470;
    public static final int list_booking_month_header_points_spent_label = 2131624473;
    public static final int list_booking_month_header_points_spent_value = 2131624472;
    public static final int list_booking_month_header_spacer = 2131624471;
    /**
     * The list_booking_row_concession_item_ values span image 2131624474 to total_value
     * 2131624479. The list_booking_row_item_ values continue from film_image 2131624480 to points
     * 2131624488, so the two row groups meet with no gap.
     */
    public static final int list_booking_row_concession_item_cinema_name = 2131624477;
    public static final int list_booking_row_concession_item_date = 2131624478;
    public static final int list_booking_row_concession_item_image = 2131624474;
    public static final int list_booking_row_concession_item_price_layout = 2131624476;
    public static final int list_booking_row_concession_item_title = 2131624475;
    public static final int list_booking_row_concession_item_total_value = 2131624479;
    public static final int list_booking_row_item_cinema_name = 2131624486;
    public static final int list_booking_row_item_film_image = 2131624480;
    public static final int list_booking_row_item_film_rating = 2131624483;
    public static final int list_booking_row_item_film_title = 2131624481;
    public static final int list_booking_row_item_points = 2131624488;
    public static final int list_booking_row_item_price_layout = 2131624482;
    public static final int list_booking_row_item_session_time = 2131624484;
    public static final int list_booking_row_item_tickets = 2131624485;
    public static final int list_booking_row_item_total_value = 2131624487;
    /**
     * The card_wallet values run the login button 2131624489, card_number 2131624490, delete
     * 2131624491, card_expiry 2131624492 and delete_progress 2131624493. list_wizard_card_wallet_
     * repeats radio_button, card_number and card_expiry at 2131624589 to 2131624591.
     */
    public static final int list_card_wallet_empty_not_logged_in_login_button = 2131624489;
    public static final int list_card_wallet_row_item_card_expiry = 2131624492;
    public static final int list_card_wallet_row_item_card_number = 2131624490;
    public static final int list_card_wallet_row_item_delete = 2131624491;
    public static final int list_card_wallet_row_item_delete_progress = 2131624493;
    /**
     * The list_cinema_row_item_ values span cinema_image 2131624494 to cinema_directions
     * 2131624501: name 495, distance 496, address 497, city 498, phone 499, phone_text 500 (last
     * three digits). list_cinema_section_divider follows at 2131624502.
     */
    public static final int list_cinema_row_item_cinema_address = 2131624497;
    public static final int list_cinema_row_item_cinema_city = 2131624498;
    public static final int list_cinema_row_item_cinema_directions = 2131624501;
    public static final int list_cinema_row_item_cinema_distance = 2131624496;
    public static final int list_cinema_row_item_cinema_image = 2131624494;
    public static final int list_cinema_row_item_cinema_name = 2131624495;
    public static final int list_cinema_row_item_cinema_phone = 2131624499;
    public static final int list_cinema_row_item_cinema_phone_text = 2131624500;
    public static final int list_cinema_section_divider = 2131624502;
    public static final int list_concession_package_section_header_description = 2131624503;
    public static final int list_concession_package_section_header_quantity = 2131624504;
    public static final int list_concession_package_single_item_selection_check_box = 2131624507;
    public static final int list_concession_package_single_item_selection_description = 2131624506;
    public static final int list_concession_package_single_item_selection_image = 2131624505;
    public static final int list_concession_row_item_buttons_box = 2131624512;
    /**
     * The list_concession_row_item_ values run image 2131624508, description 2131624509, price
     * 2131624510, points 2131624511 and buttons_box 2131624512. The concession package item keeps
     * the same image, description, price, points order at 2131624651, 2131624653, 2131624656 and
     * 2131624657.
     */
    public static final int list_concession_row_item_description = 2131624509;
    public static final int list_concession_row_item_image = 2131624508;
    public static final int list_concession_row_item_points = 2131624511;
    public static final int list_concession_row_item_price = 2131624510;
    public static final int list_concession_tab_row_group_item_description = 2131624513;
    /**
     * list_empty_container (2131624183) lies far from the other list_empty_ values:
     * loading_generic_progress 2131624514, loading_generic_text 2131624515, retry_text 2131624516
     * and retry_button 2131624517.
     */
    public static final int list_empty_container = 2131624183;
    public static final int list_empty_loading_generic_progress = 2131624514;
    public static final int list_empty_loading_generic_text = 2131624515;
    public static final int list_empty_retry_button = 2131624517;
    public static final int list_empty_retry_text = 2131624516;
    /**
     * The list_film_row_item_ values fill 2131624518 (film_image) to 2131624530 (film_attributes):
     * film_title 519, ratings 520, the average rating trio 521 to 523, the user rating trio 524 to
     * 526, trailer_rating 527, film_secondary 528, genre 529 (last three digits).
     */
    public static final int list_film_row_item_average_film_rating = 2131624521;
    public static final int list_film_row_item_average_film_rating_max = 2131624523;
    public static final int list_film_row_item_average_film_rating_score = 2131624522;
    public static final int list_film_row_item_film_attributes = 2131624530;
    public static final int list_film_row_item_film_image = 2131624518;
    public static final int list_film_row_item_film_secondary = 2131624528;
    public static final int list_film_row_item_film_title = 2131624519;
    public static final int list_film_row_item_genre = 2131624529;
    public static final int list_film_row_item_ratings = 2131624520;
    public static final int list_film_row_item_trailer_rating = 2131624527;
    public static final int list_film_row_item_user_film_rating = 2131624524;
    public static final int list_film_row_item_user_film_rating_max = 2131624526;
    public static final int list_film_row_item_user_film_rating_score = 2131624525;
    /**
     * list_filter_area_size_name (2131624531), _val (2131624532) and _value (2131624533) are three
     * fields whose names differ only in suffix. The _val and _value spellings are separate
     * constants one apart, so each must be named exactly.
     */
    public static final int list_filter_area_size_name = 2131624531;
    public static final int list_filter_area_size_val = 2131624532;
    public static final int list_filter_area_size_value = 2131624533;
    public static final int list_filter_group_name = 2131624534;
    public static final int list_filter_group_value = 2131624535;
    public static final int list_filter_row_item = 2131624536;
    public static final int list_item = 2131624037;
    public static final int list_item_food_and_drink_destination_description = 2131624539;
    public static final int list_item_food_and_drink_destination_title = 2131624538;
    /**
     * The member row values run icon 2131624540, separator_line 2131624541, name 2131624542 and
     * level 2131624543. In the list_menu_row_item_ group, separator_line (2131624545) comes before
     * icon (2131624546), the reverse of the member group.
     */
    public static final int list_menu_member_row_item_icon = 2131624540;
    public static final int list_menu_member_row_item_level = 2131624543;
    public static final int list_menu_member_row_item_name = 2131624542;
    public static final int list_menu_member_row_item_separator_line = 2131624541;
    /**
     * The thirteen current_order values fill 2131624548 to 2131624560: heading_part_one 548,
     * heading_part_two 549, cinema 550, film_container 551, film 552, session_time 553,
     * tickets_and_concessions_table_container 554, booking_fee_container 555,
     * booking_fee_description 556, booking_fee 557, total_container 558, total_description 559,
     * total 560 (last three digits).
     */
    public static final int list_menu_row_item_current_order_booking_fee = 2131624557;
    public static final int list_menu_row_item_current_order_booking_fee_container = 2131624555;
    public static final int list_menu_row_item_current_order_booking_fee_description = 2131624556;
    public static final int list_menu_row_item_current_order_cinema = 2131624550;
    public static final int list_menu_row_item_current_order_film = 2131624552;
    public static final int list_menu_row_item_current_order_film_container = 2131624551;
    public static final int list_menu_row_item_current_order_heading_part_one = 2131624548;
    public static final int list_menu_row_item_current_order_heading_part_two = 2131624549;
    public static final int list_menu_row_item_current_order_session_time = 2131624553;
    public static final int list_menu_row_item_current_order_tickets_and_concessions_table_container = 2131624554;
    public static final int list_menu_row_item_current_order_total = 2131624560;
    public static final int list_menu_row_item_current_order_total_container = 2131624558;
    public static final int list_menu_row_item_current_order_total_description = 2131624559;
    public static final int list_menu_row_item_icon = 2131624546;
    public static final int list_menu_row_item_separator_line = 2131624545;
    public static final int list_menu_row_item_title = 2131624547;
    public static final int list_menu_row_section_header = 2131624544;
    public static final int list_row_item_bottom_divider = 2131624460;
    public static final int list_section_divider_text = 2131624281;
    public static final int list_session_row_item_session_attributes = 2131624562;
    public static final int list_session_row_item_session_time = 2131624561;
    public static final int list_site_groups_empty_loading_progress = 2131624563;
    public static final int list_site_groups_empty_loading_text = 2131624564;
    public static final int list_site_groups_row_item_site_group_name = 2131624565;
    /**
     * The ticket button box values run box 2131624566, minus_button 2131624567, data_text
     * 2131624568, plus_button 2131624569 and spinner 2131624570. data_text lies between the minus
     * and plus values by value, though it sorts first by name.
     */
    public static final int list_ticket_button_box = 2131624566;
    public static final int list_ticket_button_box_data_text = 2131624568;
    public static final int list_ticket_button_box_minus_button = 2131624567;
    public static final int list_ticket_button_box_plus_button = 2131624569;
    public static final int list_ticket_button_box_spinner = 2131624570;
    /**
     * The list_ticket_row_item_ values run price_box 2131624571, description 2131624572,
     * original_price 2131624573, buttons_box 2131624574, price 2131624575 and points 2131624576.
     * price and original_price are separate constants two apart.
     */
    public static final int list_ticket_row_item_buttons_box = 2131624574;
    public static final int list_ticket_row_item_description = 2131624572;
    public static final int list_ticket_row_item_original_price = 2131624573;
    public static final int list_ticket_row_item_points = 2131624576;
    public static final int list_ticket_row_item_price = 2131624575;
    public static final int list_ticket_row_item_price_box = 2131624571;
    public static final int list_ticket_voucher_entry_item_barcode = 2131624577;
    public static final int list_ticket_voucher_entry_item_camera_image = 2131624579;
    public static final int list_ticket_voucher_entry_item_pin = 2131624578;
    public static final int list_ticket_voucher_entry_item_spinner = 2131624580;
    /**
     * The voucher group values run price 2131624581, name 2131624582, barcodes 2131624583 and
     * buttons_box 2131624584. The voucher row values run price 2131624585, description 2131624586,
     * barcode 2131624587 and buttons_box 2131624588, so the row keeps the group's price-first
     * order, each value four higher.
     */
    public static final int list_ticket_voucher_group_barcodes = 2131624583;
    public static final int list_ticket_voucher_group_buttons_box = 2131624584;
    public static final int list_ticket_voucher_group_name = 2131624582;
    public static final int list_ticket_voucher_group_price = 2131624581;
    public static final int list_ticket_voucher_row_barcode = 2131624587;
    public static final int list_ticket_voucher_row_buttons_box = 2131624588;
    public static final int list_ticket_voucher_row_description = 2131624586;
    public static final int list_ticket_voucher_row_price = 2131624585;
    public static final int list_wizard_card_wallet_wallet_card_expiry = 2131624591;
    public static final int list_wizard_card_wallet_wallet_card_number = 2131624590;
    public static final int list_wizard_card_wallet_wallet_card_row_radio_button = 2131624589;
    public static final int list_wizard_cinema_row_item_attributes = 2131624595;
    public static final int list_wizard_cinema_row_item_cinema_image = 2131624592;
    public static final int list_wizard_cinema_row_item_cinema_name = 2131624593;
    public static final int list_wizard_cinema_row_item_secondary_text = 2131624594;
    public static final int listitem_filter_cinema_cinema_row_address_text = 2131624597;
    public static final int listitem_filter_cinema_cinema_row_name_text = 2131624596;
    public static final int listitem_loyalty_message_date_received = 2131624599;
    public static final int listitem_loyalty_message_option_text = 2131624601;
    public static final int listitem_loyalty_message_text = 2131624600;
    public static final int listitem_loyalty_message_title = 2131624598;
    public static final int listitem_loyalty_reward_cost_text = 2131624603;
    public static final int listitem_loyalty_reward_text = 2131624602;
    public static final int listitem_selection_option_checkBox = 2131624604;
    public static final int listitem_sort_experience_option_checkBox = 2131624607;
    public static final int listitem_sort_experience_option_image = 2131624606;
    public static final int listitem_sort_experience_option_text = 2131624605;
    public static final int listitem_sort_films_option_text = 2131624608;
    public static final int loyalty_message_count_number = 2131624609;
    public static final int loyalty_messages_empty_view = 2131624337;
    public static final int loyalty_rewards_empty_view = 2131624362;
    public static final int loyalty_signup_button = 2131624383;
    public static final int loyalty_signup_button_layout = 2131624364;
    public static final int loyalty_signup_button_spinner = 2131624384;
    public static final int loyalty_update_button = 2131624314;
    public static final int loyalty_update_button_layout = 2131624308;
    public static final int loyalty_update_button_spinner = 2131624315;
    /**
     * main_menu_more (2131624671), main_menu_settings (2131624672), main_menu_about (2131624673)
     * and main_menu_logout (2131624674) are distinct compile-time constants, so a switch can use
     * each as a case label. If two constants ever shared a value, a switch naming both would fail
     * to compile with a duplicate case label.
     */
    public static final int main_menu_about = 2131624673;
    public static final int main_menu_logout = 2131624674;
    public static final int main_menu_more = 2131624671;
    public static final int main_menu_settings = 2131624672;
    /**
     * match_parent (2131624022) and wrap_content (2131624013) are nine apart. Neither value is
     * related to the fields listed around it here.
     */
    public static final int match_parent = 2131624022;
    public static final int media_actions = 2131624627;
    /**
     * media_route_list 2131624611, title_bar 2131624612, route_name 2131624613, settings
     * 2131624614, media_route_control_frame 2131624615 and default_control_frame 2131624616 are
     * consecutive. art, play_pause, text_wrapper and subtitle continue the run at 2131624617 to
     * 2131624620.
     */
    public static final int media_route_control_frame = 2131624615;
    public static final int media_route_list = 2131624611;
    public static final int meta_text_view = 2131624120;
    public static final int meta_text_view_label = 2131624119;
    public static final int middle = 2131624000;
    public static final int mini = 2131623998;
    public static final int monochrome = 2131624029;
    public static final int multiply = 2131623988;
    public static final int never = 2131624009;
    public static final int none = 2131623967;
    public static final int normal = 2131623963;
    public static final int pager = 2131624100;
    public static final int parallax = 2131623976;
    public static final int parentPanel = 2131624040;
    public static final int pin = 2131623977;
    public static final int placeholderId = 2131623947;
    public static final int play_pause = 2131624618;
    public static final int position = 2131623948;
    public static final int preview_view = 2131624109;
    /**
     * production, sandbox, strict_sandbox and test take 2131624016 to 2131624019 in name order.
     * They follow holo_dark (2131624014) and holo_light (2131624015) directly.
     */
    public static final int production = 2131624016;
    public static final int progress_circular = 2131623949;
    public static final int progress_horizontal = 2131623950;
    public static final int question_text = 2131624344;
    public static final int quit = 2131623951;
    public static final int radio = 2131624053;
    public static final int ratings_form_rating_experience = 2131624399;
    public static final int ratings_form_rating_food = 2131624400;
    public static final int ratings_form_rating_movie = 2131624398;
    public static final int ratings_section_comments = 2131624639;
    public static final int ratings_section_score = 2131624638;
    public static final int ratings_section_title = 2131624637;
    public static final int reply_button = 2131624342;
    public static final int reply_spinner = 2131624343;
    public static final int response_list = 2131624341;
    public static final int response_number = 2131624354;
    public static final int response_text = 2131624357;
    public static final int restart_preview = 2131623952;
    public static final int result_button_view = 2131624123;
    public static final int result_view = 2131624111;
    public static final int return_scan_result = 2131623953;
    public static final int right = 2131623985;
    public static final int route_name = 2131624613;
    public static final int sandbox = 2131624017;
    /**
     * hybrid (2131624003), satellite (2131624004) and terrain (2131624005) run in name order. They
     * come right after adjust_height (2131624001) and adjust_width (2131624002).
     */
    public static final int satellite = 2131624004;
    public static final int screen = 2131623989;
    public static final int scroll = 2131623975;
    public static final int scrollView = 2131624045;
    public static final int scroll_view = 2131624238;
    public static final int scrollable = 2131624012;
    /**
     * search (2131624670) is unrelated to search_bar and the other search_ values, which sit
     * between 2131624062 and 2131624072 with submit_area (2131624070) among them.
     * search_book_contents_failed and _succeeded lie elsewhere again, at 2131623954 and
     * 2131623955.
     */
    public static final int search = 2131624670;
    public static final int search_badge = 2131624063;
    public static final int search_bar = 2131624062;
    public static final int search_book_contents_failed = 2131623954;
    public static final int search_book_contents_succeeded = 2131623955;
    public static final int search_button = 2131624064;
    public static final int search_close_btn = 2131624069;
    public static final int search_edit_frame = 2131624065;
    public static final int search_go_btn = 2131624071;
    public static final int search_mag_icon = 2131624066;
    public static final int search_plate = 2131624067;
    public static final int search_src_text = 2131624068;
    public static final int search_voice_btn = 2131624072;
    public static final int select_dialog_listview = 2131624073;
    public static final int selectionDetails = 2131624021;
    public static final int settings = 2131624614;
    public static final int shopper_button = 2131624124;
    public static final int shortcut = 2131624052;
    public static final int showCustom = 2131623968;
    public static final int showHome = 2131623969;
    public static final int showTitle = 2131623970;
    public static final int showcase_button = 2131623956;
    public static final int showcase_sub_text = 2131623957;
    public static final int showcase_title_text = 2131623958;
    public static final int slide = 2131623997;
    public static final int snackbar_action = 2131624129;
    public static final int snackbar_text = 2131624128;
    public static final int split_action_bar = 2131623959;
    public static final int src_atop = 2131623990;
    public static final int src_in = 2131623991;
    public static final int src_over = 2131623992;
    public static final int start = 2131623986;
    public static final int status_bar_latest_event_content = 2131624626;
    public static final int status_view = 2131624125;
    public static final int stop = 2131624623;
    public static final int strict_sandbox = 2131624018;
    public static final int submit_area = 2131624070;
    public static final int subtitle = 2131624620;
    public static final int tabMode = 2131623964;
    /**
     * The table_row_current_order_ values run ticket_count 2131624641, ticket_description
     * 2131624642 and ticket_cost_total 2131624643. appbar (2131624644) and toolbar (2131624645)
     * follow.
     */
    public static final int table_row_current_order_ticket_cost_total = 2131624643;
    public static final int table_row_current_order_ticket_count = 2131624641;
    public static final int table_row_current_order_ticket_description = 2131624642;
    public static final int tabs = 2131624099;
    public static final int terrain = 2131624005;
    public static final int test = 2131624019;
    public static final int text = 2131624634;
    public static final int text2 = 2131624632;
    public static final int textSpacerNoButtons = 2131624046;
    /**
     * textView (2131624158) and textView2 (2131624404) are 246 apart. The digit suffix does not
     * mean the two values are adjacent.
     */
    public static final int textView = 2131624158;
    public static final int textView2 = 2131624404;
    public static final int text_wrapper = 2131624619;
    public static final int time = 2131624630;
    public static final int time_text_view = 2131624118;
    public static final int time_text_view_label = 2131624117;
    public static final int title = 2131624039;
    public static final int title_bar = 2131624612;
    public static final int title_template = 2131624042;
    public static final int toolbar = 2131624645;
    public static final int top = 2131623987;
    public static final int topPanel = 2131624041;
    public static final int type_text_view = 2131624116;
    public static final int type_text_view_label = 2131624115;
    public static final int up = 2131623960;
    public static final int useLogo = 2131623971;
    /**
     * The view_clickable_checkbox_ values are checkbox 2131624646, first_text 2131624647,
     * second_text 2131624648 and second_third 2131624649, all consecutive. second_third has to be
     * referenced by exactly that spelling.
     */
    public static final int view_clickable_checkbox_checkbox = 2131624646;
    public static final int view_clickable_checkbox_first_text = 2131624647;
    public static final int view_clickable_checkbox_second_text = 2131624648;
    public static final int view_clickable_checkbox_second_third = 2131624649;
    /**
     * The concession package item values fill 2131624650 (item) to 2131624657 (points).
     * view_view_concession_package_item_layout takes 2131624652, between image (2131624651) and
     * description (2131624653). sub_description is 2131624654, and price_layout (2131624655) sits
     * one below price at 2131624656.
     */
    public static final int view_concession_package_item = 2131624650;
    public static final int view_concession_package_item_description = 2131624653;
    public static final int view_concession_package_item_image = 2131624651;
    public static final int view_concession_package_item_points = 2131624657;
    public static final int view_concession_package_item_price = 2131624656;
    public static final int view_concession_package_item_price_layout = 2131624655;
    public static final int view_concession_package_item_sub_description = 2131624654;
    public static final int view_favourite_linear_layout_image_view = 2131624659;
    public static final int view_favourite_linear_layout_text_view = 2131624658;
    public static final int view_offset_helper = 2131623961;
    /**
     * The view_payment_part_ values run error 2131624660, name 2131624661, note 2131624662 and
     * amount 2131624663. The booking payment indicator, share, calendar and more values then take
     * 2131624664 to 2131624667.
     */
    public static final int view_payment_part_amount = 2131624663;
    public static final int view_payment_part_error = 2131624660;
    public static final int view_payment_part_name = 2131624661;
    public static final int view_payment_part_note = 2131624662;
    public static final int view_view_concession_package_item_layout = 2131624652;
    public static final int viewfinder_view = 2131624110;
    public static final int web_view = 2131624108;
    public static final int withText = 2131624010;
    /**
     * wrap_content (2131624013) is the last field by name but not by value. In value order,
     * holo_dark follows it at 2131624014.
     */
    public static final int wrap_content = 2131624013;

    /**
     * The public no-argument constructor lets an instance be created, but an instance carries no
     * fields of its own. Reading a constant through an instance still reads the same static value,
     * and nothing here depends on an instance ever being made.
     */
    public R$id() {
    }
}
