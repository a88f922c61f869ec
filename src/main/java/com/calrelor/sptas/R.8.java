package com.calrelor.sptas;

public final class R {

    public static final class styleable {
        /**
         * Attributes that can be used with a Bu_Icon_Value.
         */
        public static final int[] Bu_Icon_Value = {
            0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026
        };
        public static final int Bu_Icon_Value_bu_bg = 2;
        public static final int Bu_Icon_Value_bu_del = 3;
        public static final int Bu_Icon_Value_bu_icon = 0;
        public static final int Bu_Icon_Value_bu_value = 1;
        /**
         * Attributes that can be used with a Bu_Label_Dis_Arrow.
         */
        public static final int[] Bu_Label_Dis_Arrow = {
            0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d, 0x7f01001e,
            0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022
        };
        public static final int Bu_Label_Dis_Arrow_bu_append = 3;
        public static final int Bu_Label_Dis_Arrow_bu_arrow = 12;
        public static final int Bu_Label_Dis_Arrow_bu_dis = 1;
        public static final int Bu_Label_Dis_Arrow_bu_dis_gravity = 11;
        public static final int Bu_Label_Dis_Arrow_bu_dis_hint = 2;
        public static final int Bu_Label_Dis_Arrow_bu_dis_text_color = 9;
        public static final int Bu_Label_Dis_Arrow_bu_font_size = 6;
        public static final int Bu_Label_Dis_Arrow_bu_img = 4;
        public static final int Bu_Label_Dis_Arrow_bu_label = 0;
        public static final int Bu_Label_Dis_Arrow_bu_lable_text_color = 8;
        public static final int Bu_Label_Dis_Arrow_bu_line_color = 10;
        public static final int Bu_Label_Dis_Arrow_bu_min_height = 5;
        public static final int Bu_Label_Dis_Arrow_bu_padding = 7;
        /**
         * Attributes that can be used with a CropImageView.
         */
        public static final int[] CropImageView = {
            0x7f010041, 0x7f010042, 0x7f010043,
            0x7f010044, 0x7f010045
        };
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_imageResource = 4;
        /**
         * Attributes that can be used with a CustomImageView.
         */
        public static final int[] CustomImageView = {
            0x7f01003e, 0x7f01003f, 0x7f010040
        };
        public static final int CustomImageView_borderRadius = 0;
        public static final int CustomImageView_src = 2;
        public static final int CustomImageView_type = 1;
        /**
         * Attributes that can be used with a EditStyle.
         */
        public static final int[] EditStyle = {
            0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int EditStyle_edit_color = 5;
        public static final int EditStyle_edit_hint = 4;
        public static final int EditStyle_edit_inputType = 7;
        public static final int EditStyle_edit_size = 3;
        public static final int EditStyle_edit_text = 6;
        public static final int EditStyle_lable_color = 1;
        public static final int EditStyle_lable_size = 0;
        public static final int EditStyle_lable_text = 2;
        /**
         * Attributes that can be used with a ExpandableTextView.
         */
        public static final int[] ExpandableTextView = {
            0x7f010011
        };
        public static final int ExpandableTextView_trimLength = 0;
        /**
         * Attributes that can be used with a MagicTextView.
         */
        public static final int[] MagicTextView = {
            0x7f010050, 0x7f010051, 0x7f010052,
            0x7f010053, 0x7f010054, 0x7f010055,
            0x7f010056, 0x7f010057, 0x7f010058,
            0x7f010059, 0x7f01005a, 0x7f01005b,
            0x7f01005c, 0x7f01005d, 0x7f01005e
        };
        public static final int MagicTextView_background = 10;
        public static final int MagicTextView_foreground = 9;
        public static final int MagicTextView_innerShadowColor = 0;
        public static final int MagicTextView_innerShadowDx = 2;
        public static final int MagicTextView_innerShadowDy = 3;
        public static final int MagicTextView_innerShadowRadius = 1;
        public static final int MagicTextView_outerShadowColor = 4;
        public static final int MagicTextView_outerShadowDx = 6;
        public static final int MagicTextView_outerShadowDy = 7;
        public static final int MagicTextView_outerShadowRadius = 5;
        public static final int MagicTextView_strokeColor = 13;
        public static final int MagicTextView_strokeJoinStyle = 14;
        public static final int MagicTextView_strokeMiter = 12;
        public static final int MagicTextView_strokeWidth = 11;
        public static final int MagicTextView_typeface = 8;
        /**
         * Attributes that can be used with a MenuDrawer.
         */
        public static final int[] MenuDrawer = {
            0x7f010047, 0x7f010048, 0x7f010049,
            0x7f01004a, 0x7f01004b, 0x7f01004c,
            0x7f01004d, 0x7f01004e, 0x7f01004f
        };
        public static final int MenuDrawer_mdActiveIndicator = 3;
        public static final int MenuDrawer_mdContentBackground = 0;
        public static final int MenuDrawer_mdDropShadow = 7;
        public static final int MenuDrawer_mdDropShadowColor = 6;
        public static final int MenuDrawer_mdDropShadowEnabled = 4;
        public static final int MenuDrawer_mdDropShadowSize = 5;
        public static final int MenuDrawer_mdMenuBackground = 1;
        public static final int MenuDrawer_mdMenuSize = 2;
        public static final int MenuDrawer_mdTouchBezelSize = 8;
        /**
         * Attributes that can be used with a MultiDirectionSlidingDrawer.
         */
        public static final int[] MultiDirectionSlidingDrawer = {
            0x7f010085, 0x7f010086, 0x7f010087,
            0x7f010088, 0x7f010089, 0x7f01008a,
            0x7f01008b
        };
        public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
        public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
        public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
        public static final int MultiDirectionSlidingDrawer_content = 2;
        public static final int MultiDirectionSlidingDrawer_direction = 0;
        public static final int MultiDirectionSlidingDrawer_handle = 1;
        public static final int MultiDirectionSlidingDrawer_topOffset = 4;
        /**
         * Attributes that can be used with a NumberPicker.
         */
        public static final int[] NumberPicker = {
            0x7f010034, 0x7f010035, 0x7f010036,
            0x7f010037, 0x7f010038, 0x7f010039,
            0x7f01003a, 0x7f01003b, 0x7f01003c,
            0x7f01003d
        };
        public static final int NumberPicker_internalLayout = 8;
        public static final int NumberPicker_internalMaxHeight = 5;
        public static final int NumberPicker_internalMaxWidth = 7;
        public static final int NumberPicker_internalMinHeight = 4;
        public static final int NumberPicker_internalMinWidth = 6;
        public static final int NumberPicker_selectionDivider = 1;
        public static final int NumberPicker_selectionDividerHeight = 2;
        public static final int NumberPicker_selectionDividersDistance = 3;
        public static final int NumberPicker_solidColor = 0;
        public static final int NumberPicker_virtualButtonPressedDrawable = 9;
        /**
         * Attributes that can be used with a PageIndicator.
         */
        public static final int[] PageIndicator = {
            0x7f010028, 0x7f010029, 0x7f01002a,
            0x7f01002b, 0x7f01002c, 0x7f01002d
        };
        public static final int PageIndicator_activeDot = 1;
        public static final int PageIndicator_dotCount = 0;
        public static final int PageIndicator_dotDrawable = 2;
        public static final int PageIndicator_dotSpacing = 3;
        public static final int PageIndicator_dotType = 5;
        public static final int PageIndicator_gravity = 4;
        /**
         * Attributes that can be used with a Panel.
         */
        public static final int[] Panel = {
            0x7f01005f, 0x7f010060, 0x7f010061,
            0x7f010062, 0x7f010063, 0x7f010064,
            0x7f010065, 0x7f010066
        };
        public static final int Panel_p_animationDuration = 0;
        public static final int Panel_p_closedHandle = 7;
        public static final int Panel_p_content = 3;
        public static final int Panel_p_handle = 2;
        public static final int Panel_p_linearFlying = 4;
        public static final int Panel_p_openedHandle = 6;
        public static final int Panel_p_position = 1;
        public static final int Panel_p_weight = 5;
        /**
         * Attributes that can be used with a ParallaxListView.
         */
        public static final int[] ParallaxListView = {
            0x7f01006b, 0x7f01006c, 0x7f01006d
        };
        public static final int ParallaxListView_enableZoom = 0;
        public static final int ParallaxListView_zoomFactor = 1;
        public static final int ParallaxListView_scrollMultiplier = 2;
        /**
         * Attributes that can be used with a ParallaxScroll.
         */
        public static final int[] ParallaxScroll = {
            0x7f010067, 0x7f010068, 0x7f010069,
            0x7f01006a
        };
        public static final int ParallaxScroll_circular_parallax = 3;
        public static final int ParallaxScroll_inner_parallax_factor = 1;
        public static final int ParallaxScroll_parallax_factor = 0;
        public static final int ParallaxScroll_parallax_views_num = 2;
        /**
         * Attributes that can be used with a PttAnimView.
         */
        public static final int[] PttAnimView = {
            0x7f010005
        };
        public static final int PttAnimView_orientation = 0;
        /**
         * Attributes that can be used with a PullToRefresh.
         */
        public static final int[] PullToRefresh = {
            0x7f01006e, 0x7f01006f, 0x7f010070,
            0x7f010071, 0x7f010072, 0x7f010073,
            0x7f010074, 0x7f010075, 0x7f010076,
            0x7f010077, 0x7f010078, 0x7f010079,
            0x7f01007a, 0x7f01007b, 0x7f01007c,
            0x7f01007d, 0x7f01007e, 0x7f01007f,
            0x7f010080, 0x7f010081
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 17;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 19;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 18;
        public static final int PullToRefresh_ptrGifAsset = 13;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 15;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 16;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 14;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**
         * Attributes that can be used with a Rounded_Corners_Image_View.
         */
        public static final int[] Rounded_Corners_Image_View = {
            0x7f010010
        };
        public static final int Rounded_Corners_Image_View_corner_radius = 0;
        /**
         * Attributes that can be used with a ScrollLayout.
         */
        public static final int[] ScrollLayout = {
            0x7f01002e, 0x7f01002f, 0x7f010030,
            0x7f010031
        };
        public static final int ScrollLayout_childHeight = 3;
        public static final int ScrollLayout_childWidth = 2;
        public static final int ScrollLayout_labelerClass = 0;
        public static final int ScrollLayout_labelerFormat = 1;
        /**
         * Attributes that can be used with a SlideMenu.
         */
        public static final int[] SlideMenu = {
            0x7f01000e
        };
        public static final int SlideMenu_rightPadding = 0;
        /**
         * Attributes that can be used with a SwipeLayout.
         */
        public static final int[] SwipeLayout = {
            0x7f01008c, 0x7f01008d, 0x7f01008e,
            0x7f01008f
        };
        public static final int SwipeLayout_drag_edge = 0;
        public static final int SwipeLayout_horizontalSwipeOffset = 1;
        public static final int SwipeLayout_show_mode = 3;
        public static final int SwipeLayout_verticalSwipeOffset = 2;
        /**
         * Attributes that can be used with a SwipeListView.
         */
        public static final int[] SwipeListView = {
            0x7f010090, 0x7f010091, 0x7f010092,
            0x7f010093, 0x7f010094, 0x7f010095,
            0x7f010096, 0x7f010097, 0x7f010098,
            0x7f010099, 0x7f01009a, 0x7f01009b
        };
        public static final int SwipeListView_swipeActionLeft = 8;
        public static final int SwipeListView_swipeActionRight = 9;
        public static final int SwipeListView_swipeAnimationTime = 1;
        public static final int SwipeListView_swipeBackView = 6;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        public static final int SwipeListView_swipeDrawableChecked = 10;
        public static final int SwipeListView_swipeDrawableUnchecked = 11;
        public static final int SwipeListView_swipeFrontView = 5;
        public static final int SwipeListView_swipeMode = 7;
        public static final int SwipeListView_swipeOffsetLeft = 2;
        public static final int SwipeListView_swipeOffsetRight = 3;
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        /**
         * Attributes that can be used with a TabView.
         */
        public static final int[] TabView = {
            0x7f010002, 0x7f010003, 0x7f010004
        };
        public static final int TabView_option_width = 2;
        public static final int TabView_tab_drawable_top = 0;
        public static final int TabView_tab_title = 1;
        /**
         * Attributes that can be used with a TextColor.
         */
        public static final int[] TextColor = {
            0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015
        };
        public static final int TextColor_flodColor = 1;
        public static final int TextColor_maxLines = 2;
        public static final int TextColor_max_length = 3;
        public static final int TextColor_textColor = 0;
        /**
         * Attributes that can be used with a TextStyle.
         */
        public static final int[] TextStyle = {
            0x7f01000f
        };
        public static final int TextStyle_textStyle = 0;
        /**
         * Attributes that can be used with a WM_ActionBar.
         */
        public static final int[] WM_ActionBar = {
            0x7f010000, 0x7f010001
        };
        public static final int WM_ActionBar_wm_ac_backgroud = 1;
        public static final int WM_ActionBar_wm_title = 0;
        /**
         * Attributes that can be used with a roundedimageview.
         */
        public static final int[] roundedimageview = {
            0x7f010082, 0x7f010083, 0x7f010084
        };
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;
        public static final int roundedimageview_border_thickness = 0;
    }

    public static final class xml {
        public static final int account_symbols = 0x7f050000;
        public static final int preferences = 0x7f050001;
        public static final int symbols = 0x7f050002;
    }
}
