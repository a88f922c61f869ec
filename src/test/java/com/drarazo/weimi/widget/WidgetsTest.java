/*
 * Exercises the shared widgets in a plain Robolectric activity: a popup menu, an action-sheet
 * dialog, the date wheel dialog in both listener forms, the date-time wheel view, the loading
 * dialog and two number pads. Each callback appends a string to picked, and the tests assert the
 * whole list, so order matters. JUnit builds a new test object for each test, so each test gets
 * its own activity and an empty list.
 */
package com.drarazo.weimi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrelor.sptas.R;

import org.bu.android.widget.LoadingDailog;
import org.bu.android.widget.ztime.ZoomDateTimeView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The menus, the action sheet, the date wheel and the number pads other screens use. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * A new activity per test object; its decor view serves as the anchor for popups and sheets.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final View root = activity.getWindow().getDecorView();
	final List<String> picked = new ArrayList<String>();

	@Test
	public void menuItemsAndActionSheetTellTheTappedItem() {
		// One-element array so the listener can hand back the popup it builds; it is filled only
		// when show calls getMenus.
		final WeiMiMenuItemPop[] pop = new WeiMiMenuItemPop[1];
		new WeiMiMenu(activity).show(root, new WeiMiMenuMaster.WeiMiMenuListener() {
			@Override
			public View getMenus(WeiMiMenu menu) {
				pop[0] = new WeiMiMenuItemPop(activity);
				pop[0].builderItem("edit");
				pop[0].builderItem("delete");
				// The assertion below expects tag 1 for the second item, so the tag is the item's
				// index.
				pop[0].setOnClickListener(v -> picked.add("menu " + v.getTag()));
				return pop[0];
			}
		});
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		pop[0].getChildAt(1).performClick();

		final WeiMiDo sheet = new WeiMiDo(activity);
		sheet.show(root, new WeiMiDoMaster.WeiMiDoListener() {
			@Override
			public String getTitle() {
				return "row";
			}

			@Override
			public View getMenus(WeiMiDo weiMiDo) {
				WeiMiDoItemPop items = new WeiMiDoItemPop(activity);
				items.builderItem("copy", v -> {
					picked.add("do copy");
					weiMiDo.dismiss();
				});
				return items;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WeiMiDoItemPop) ((android.view.ViewGroup) dialog.findViewById(R.id.menu_menus)).getChildAt(0)).getChildAt(0).performClick();
		// The item's own handler dismissed the sheet, which is what closes it here.
		assertFalse(dialog.isShowing());
		assertEquals("[menu 1, do copy]", picked.toString());
	}

	/** Opens the date wheel on a time written in the given pattern and confirms it; its answer goes to picked. */
	void confirmDateWheel(String time, String pattern) {
		WeiMiDateWheelDailog.builder(activity, time, new WeiMiDateWheelDailog.WeiMiDateWheelListener() {
			@Override
			public SimpleDateFormat getDateFormat() {
				return new SimpleDateFormat(pattern);
			}

			@Override
			public void onTime(long time, String format) {
				picked.add(format);
			}
		}).show();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
	}

	@Test
	public void dateWheelAnswersTheChosenTimeInBothForms() {
		confirmDateWheel("2024-03-05 09:07", "yyyy-MM-dd HH:mm");
		// This form gets numeric parts; the expected "2024/11/31" for "2024-12-31" shows the month
		// arrives zero-based, as with Calendar.MONTH.
		WeiMiDateWheelDailog.builder(activity, "2024-12-31", new WeiMiDateWheelDailog.DateWheelDialogActionListener() {
			@Override
			public void onSureAction(int y, int m, int d, int h, int min) {
				picked.add(y + "/" + m + "/" + d);
			}

			@Override
			public void onCancelAction() {
			}

			@Override
			public void onClearAction() {
			}
		}).show();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals("[2024-03-05 09:07, 2024/11/31]", picked.toString());
	}

	@Test
	public void dateWheelStartsAtANumericDateGivenInItsFormat() {
		// A date with no separators must round-trip unchanged through the same pattern.
		confirmDateWheel("20240305", "yyyyMMdd");
		assertEquals("[20240305]", picked.toString());
	}

	@Test
	public void dayWheelSelectsADayInAnotherYearOfItsRange() {
		ZoomDateTimeView wheel = new ZoomDateTimeView(activity);
		activity.setContentView(wheel);
		Calendar day = Calendar.getInstance();
		wheel.initZoomDateTime(day);
		wheel.setOnTimeChangedListener(time -> picked.add(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time)));
		// Moves the selection to 5 March, 09:07, a year after the current one.
		day.set(day.get(Calendar.YEAR) + 1, Calendar.MARCH, 5, 9, 7);
		wheel.setSelection(day.getTimeInMillis());
		wheel.formatData();
		// Only the last entry is compared, so earlier change callbacks do not affect the result.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(day.getTime()), picked.get(picked.size() - 1));
	}

	@Test
	public void loadingDialogShowsTheListenersOkButtonAndItsClickRunsOkLogic() {
		LoadingDailog loading = new LoadingDailog(activity);
		loading.setLoadingListener(new LoadingDailog.LoadingListener() {
			@Override
			public String getOkText(Context context) {
				return "retry";
			}

			@Override
			public void okLogic(Dialog dialog) {
				dialog.dismiss();
			}
		});
		loading.show();
		ViewGroup box = (ViewGroup) loading.findViewById(R.id.loading_root);
		// The OK button is the last child of the loading layout.
		View ok = box.getChildAt(box.getChildCount() - 1);
		assertEquals("retry", ((TextView) ok).getText().toString());
		// The click runs okLogic, whose dismiss is what the next assertion checks.
		ok.performClick();
		assertFalse(loading.isShowing());
	}

	@Test
	public void numberPadsTypeDeleteAndClose() {
		EditText field = new EditText(activity);
		com.drarazo.weimi.widget.key.NaviKeyboardUtil navi = new com.drarazo.weimi.widget.key.NaviKeyboardUtil(activity, field);
		navi.showKeyboard(root);
		PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pad.getContentView() instanceof KeyboardView);
		// a key press reaches the pad's listener, the util itself
		for (int code : new int[] { '1', '2', '3', Keyboard.KEYCODE_DELETE }) {
			navi.onKey(code, null);
		}
		assertEquals("12", field.getText().toString());
		// Cancel closes the popup pad.
		navi.onKey(Keyboard.KEYCODE_CANCEL, null);
		assertFalse(pad.isShowing());

		FrameLayout box = new FrameLayout(activity);
		com.drarazo.weimi.widget.key.Face2FaceKeyboardUtil f2f = new com.drarazo.weimi.widget.key.Face2FaceKeyboardUtil(activity,
				new EditText(activity), box);
		f2f.setKeyboardUtilListener(new com.drarazo.weimi.widget.key.Face2FaceKeyboardUtil.Face2FaceKeyboardUtilListener() {
			@Override
			public void onNumberKey(String number) {
				picked.add(number);
			}

			@Override
			public void onBackKey() {
				picked.add("back");
			}

			@Override
			public void onShow() {
				picked.add("shown");
			}
		});
		f2f.showKeyboard();
		// This pad shows a keyboard view inside the given container rather than a popup.
		assertEquals(View.VISIBLE, box.findViewById(R.id.keyboard_view).getVisibility());
		f2f.onKey('7', null);
		// Delete is reported through onBackKey, giving the "back" entry after "shown" and "7".
		f2f.onKey(Keyboard.KEYCODE_DELETE, null);
		assertEquals("[shown, 7, back]", picked.toString());
	}
}
