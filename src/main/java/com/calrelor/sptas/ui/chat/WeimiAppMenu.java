/*
 * A pop-up grid of chat actions whose contents and visibility are driven from outside. One of the
 * init*Buttons presets, or initButtons directly, hands a set of BuAppInfo items to a
 * WeimiAppMenuLogic. setMenuCtrlView links the menu to a ChatFooter, and that footer's touch
 * callbacks open and close it. Visibility is tracked in areButtonsShowing rather than read back
 * from the view, and opening the menu asks the footer to hinderEmoji. setMenuCtrlView must be
 * called before show or dissmis, since both use chatFooter.
 */
package com.calrelor.sptas.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.calrelor.sptas.R;

import org.bu.android.misc.KeyboardUtil;

public class WeimiAppMenu extends RelativeLayout implements WeimiAppMenuMaster {

	/**
	 * Holds the array last passed to initButtons; getBtns returns that same array, not a copy.
	 */
	private BuAppInfo[] btns;
	private WeimiAppMenuLogic weimiAppMenuLogic;
	private boolean areButtonsShowing = false;
	private ChatFooter chatFooter;

	public BuAppInfo[] getBtns() {
		return btns;
	}

	public WeimiAppMenu(Context context) {
		this(context, null);
	}

	public WeimiAppMenu(Context context, AttributeSet attrs) {
		// Both shorter constructors funnel into the three-argument one, so init runs once
		// whichever is used.
		this(context, attrs, -1);
	}

	public WeimiAppMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The menu_item_* fields below are instance initializers, which run before this
		// constructor body, so they already exist when a preset is applied.
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.bu_chat_open_plus_menu_layout, this);
		weimiAppMenuLogic = new WeimiAppMenuLogic(this);
		weimiAppMenuLogic.initUI(null);
	}

	public void setMenuCtrlView(ChatFooter chatFooter) {
		this.chatFooter = chatFooter;
		// Replaces any listener the footer had. A general chat touch or an emoji button click
		// closes the menu; the app button hides the keyboard and then toggles the menu.
		this.chatFooter.setOnChatTouchListener(new ChatFooter.OnChatTouchListener() {

			@Override
			public void callback() {
				WeimiAppMenu.this.dissmis();
			}

			@Override
			public void onEmojBtnCllick(boolean paramBoolean) {
				WeimiAppMenu.this.dissmis();
			}

			@Override
			public void onChatAppBtnClick() {
				KeyboardUtil.hideSoftKeyBoard((Activity) WeimiAppMenu.this.getContext());
				WeimiAppMenu.this.logic();
			}
		});

	}

	public void initFixPhoneButtons() {
		initButtons(menu_item_location, menu_item_call);
	}

	public void initRk_MUTUAL_Buttons() {
		// Seven items; the groups preset below is the same list without call.
		initButtons(menu_item_location, menu_item_call, menu_item_event,
				menu_item_graffiti, menu_item_pic, menu_item_photo,
				menu_item_docs);
	}

	public void initRk_GROUPS_Buttons() {
		initButtons(menu_item_location, menu_item_event, menu_item_graffiti,
				menu_item_pic, menu_item_photo, menu_item_docs);
	}

	public void initrk_SINGLE_Buttons() {
		initButtons(menu_item_location, menu_item_call, menu_item_add_contact);
	}

	public void initrk_RECOMEND_Buttons() {
		initButtons(menu_item_invation, menu_item_call);
	}

	/**
	 * Varargs, so presets pass a fresh array; a caller passing its own array shares it with this
	 * menu.
	 */
	public void initButtons(BuAppInfo... setBtns) {
		btns = setBtns;
		weimiAppMenuLogic.setAdapter(btns);
	}

	public void setItemMenuListener(ItemMenuListener itemMenuListener) {
		weimiAppMenuLogic.setItemMenuListener(itemMenuListener);
	}

	private void logic() {
		// Toggles from the flag: starting false, the first call shows the menu and sets it true,
		// and the second hides it and sets it false.
		if (!areButtonsShowing) {
			setVisibility(VISIBLE);
			chatFooter.hinderEmoji();
		} else {
			setVisibility(GONE);
		}
		areButtonsShowing = !areButtonsShowing;
	}

	public void show() {
		areButtonsShowing = true;
		setVisibility(VISIBLE);
		chatFooter.hinderEmoji();
	}

	public boolean isShowing() {
		return areButtonsShowing;
	}

	public void dissmis() {
		// When the footer reports isGoneAll as true, the flag and visibility are left unchanged.
		if (!chatFooter.isGoneAll()) {
			areButtonsShowing = false;
			setVisibility(GONE);
		}
	}

	/**
	 * Each item pairs an ID constant with its drawable; they are public, so callers can build
	 * their own sets for initButtons.
	 */
	public BuAppInfo menu_item_invation = new BuAppInfo(ID.INVIT_USE_APP,
			R.drawable.menu_item_invate);
	public BuAppInfo menu_item_add_contact = new BuAppInfo(ID.ADD_CONTACT,
			R.drawable.menu_item_add_contact);

	public BuAppInfo menu_item_graffiti = new BuAppInfo(ID.GRAFFITI,
			R.drawable.menu_item_graffiti);
	public BuAppInfo menu_item_pic = new BuAppInfo(ID.GET_IMG,
			R.drawable.menu_item_pic);
	public BuAppInfo menu_item_photo = new BuAppInfo(ID.TAKE_PHOTO,
			R.drawable.menu_item_photo);
	public BuAppInfo menu_item_event = new BuAppInfo(ID.SEND_MATTER,
			R.drawable.menu_item_event);
	public BuAppInfo menu_item_call = new BuAppInfo(ID.TEL_CALL,
			R.drawable.menu_item_call);
	public BuAppInfo menu_item_location = new BuAppInfo(ID.SEND_LOCATION,
			R.drawable.menu_item_location);
	public BuAppInfo menu_item_docs = new BuAppInfo(ID.DOCS,
			R.drawable.menu_item_folder);

}
