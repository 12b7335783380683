/*
 * Shows a month calendar of the student's events, with a list of that month's events below it.
 * Each month change the calendar reports fires onChangeMonth. That call asks the service for the
 * month's events and caches a good answer in preferences under a per-student, per-month key. On a
 * network or HTTP failure it falls back to that cache. updateEventCalendar groups the events by
 * day into eventsByDate, which feeds both the calendar's extra data and the dialog opened by a
 * date click. monthShown is checked in every callback, so only the most recently requested month
 * gets drawn.
 */
package com.renrira.ssms;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.renrira.ssms.adapters.EventListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.fragments.EventCalendarFragment;
import com.renrira.ssms.model.Event;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.DialogEventUtils;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class EventCalendarActivity extends BaseActivity {

	/**
	 * Created fresh in onCreate; on recreation its state comes from the bundle that
	 * onSaveInstanceState filled.
	 */
	private CaldroidFragment caldroidFragment;
	/**
	 * Maps a "yyyy-MM-dd" day to the events covering it, off events included; the dialog and list
	 * filter those out. Null until the first month is drawn, then rebuilt whole on each draw.
	 */
	private HashMap<String, Set<Event>> eventsByDate;
	// The start date of the month last asked for: an earlier month's late answer is not drawn.
	private String monthShown;
	/**
	 * Only reaches the fragment through the first-start arguments; a restored fragment keeps its
	 * saved setting.
	 */
	private int startDayOfWeek = CaldroidFragment.SUNDAY;
	/**
	 * Built on the first date click that has events to show, then reused.
	 */
	private DialogEventUtils dialogEventUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_calendar);

		caldroidFragment = new EventCalendarFragment();

		// The key matches the one used in onSaveInstanceState, so the arguments below apply only
		// on a first start.
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH counts from 0 while Caldroid takes 1 to 12, so March goes from 2 to
			// 3.
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
			args.putInt(CaldroidFragment.START_DAY_OF_WEEK, startDayOfWeek);
			args.putBoolean(CaldroidFragment.ENABLE_CLICK_ON_DISABLED_DATES,
					false);
			args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.EventCalendarStyle);
			caldroidFragment.setArguments(args);
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.event_calendar, caldroidFragment);
		fragmentTransaction.commit();

		CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				// Uses the same day format as the keys built in updateEventCalendar, so lookups
				// line up.
				String newDate = Util.formatDate(date, "yyyy-MM-dd");
				// Events may not be loaded yet
				Set<Event> events = eventsByDate != null ? eventsByDate.get(newDate) : null;
				List<Event> eventList = new ArrayList<>();
				// Off events are dropped, so a day holding only off events opens no dialog.
				if (events != null && events.size() > 0) {
					for (Event event : events) {
						if (!event.isOff()) {
							eventList.add(event);
						}
					}
				}
				if (eventList.size() > 0) {
					if(dialogEventUtils == null) dialogEventUtils = new DialogEventUtils(EventCalendarActivity.this);
					dialogEventUtils.showDialog(date, eventList);
				}
			}

			@Override
			public void onChangeMonth(int month, int year) {
				// Caldroid's 1-based month is turned back into Calendar's 0-based one; for month
				// 4, start is the 1st and getActualMaximum makes end the 30th.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, month - 1);
				c.set(Calendar.DAY_OF_MONTH, 1);
				String start = Util.formatDate(c.getTime(), "yyyy-MM-dd");
				c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
				String end = Util.formatDate(c.getTime(), "yyyy-MM-dd");
				final Student student = Util.getStudent(EventCalendarActivity.this);
				// Set before the request, so each callback can compare its own start against the
				// latest month asked for.
				monthShown = start;

				AppService service = ServiceLoader.createService(AppService.class);
				Call<ZResponse> call = service.events("mobile", student.getToken(), start, end);

				showProgress("Loading Events...");
				call.enqueue(new CallbackHandler<Event[]>(EventCalendarActivity.this, false, false, Event[].class) {

					@Override
					protected void failure(Throwable t) {
						hideProgress();
						// A network failure falls back to this month's cached copy, but shows a
						// message or draws only if this month is still the latest one.
						Context context = getBaseContext();
						Event[] events = PreferencesUtil.readObject(Event[].class, context, getKey(start), null);
						if (events != null && start.equals(monthShown)) {
							Toast.makeText(getBaseContext(), getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
							updateEventCalendar(events, start, end);
						} else if (start.equals(monthShown)) {
							Toast.makeText(getBaseContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					protected void failure(Response<ZResponse> response) {
						hideProgress();
						Context context = getBaseContext();
						Event[] events = PreferencesUtil.readObject(Event[].class, context, getKey(start), null);
						if (events != null && start.equals(monthShown)) {
							Toast.makeText(getBaseContext(), getString(R.string.view_cached_data), Toast.LENGTH_SHORT).show();
							updateEventCalendar(events, start, end);
						} else if (start.equals(monthShown)) {
							Toast.makeText(getBaseContext(), "ErrorCode:" + response.code(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					protected void success(Event[] response) {
						hideProgress();
						// Caches before the monthShown check, so a superseded month's answer is
						// still stored for later offline use.
						Util.clearNotificationCount(getBaseContext(), "NewEvent", String.valueOf(student.getUser_pk()));
						PreferencesUtil.writeObject(getBaseContext(), getKey(start), response);
						if (start.equals(monthShown)) {
							updateEventCalendar(response, start, end);
						}
					}
				});

			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {

			}

		};

		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);
	}

	/**
	 * One cache entry per student and month start, e.g. pk 7 gives "EventCalendar-7-" followed by
	 * the month's first day.
	 */
	private String getKey(String date){
		return "EventCalendar-" + Util.getStudent(this).getPk() + "-" + date;
	}

	/**
	 * Walks each day from start to end and adds every event whose start-to-end range holds that
	 * day's time to the day's set. An event running from the 3rd to the 5th lands on days 3, 4 and
	 * 5. The LinkedHashSet keeps arrival order and drops repeats.
	 */
	private void updateEventCalendar(Event[] events, String start, String end){
		eventsByDate = new HashMap<>();
		Calendar eventDate = Calendar.getInstance();
		eventDate.setTime(Util.convertToDate(start));
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(Util.convertToDate(end));

		List<Event> eventList = new ArrayList<>();
		for(Event event : events){
			if (!event.isOff()) {
				eventList.add(event);
			}
		}

		// The equals test makes the end day inclusive.
		while(eventDate.before(endDate) || eventDate.equals(endDate)){
			Date currentDate = eventDate.getTime();
			long currentDateTime = currentDate.getTime();
			// Iterates all events, not eventList, so off days still get marked on the calendar.
			for(Event event : events){
				Date eventStartDate = Util.convertToDate(event.getStart());
				Date eventEndDate = Util.convertToDate(event.getEnd());
				if(currentDateTime >= eventStartDate.getTime() && currentDateTime <= eventEndDate.getTime()){
					String formattedDate = Util.formatDate(currentDate, "yyyy-MM-dd");
					Set<Event> dayList = eventsByDate.get(formattedDate);
					if(dayList == null){
						dayList = new LinkedHashSet<Event>();
						eventsByDate.put(formattedDate, dayList);
					}
					dayList.add(event);
				}
			}
			eventDate.add(Calendar.DATE, 1);
		}

		// Hands the day map to the calendar under "events_by_date"; refreshView then redraws the
		// cells.
		Map<String, Object> extraData = new HashMap<String, Object>();
		caldroidFragment.setExtraData(extraData);
		extraData.put("events_by_date", eventsByDate);

		caldroidFragment.refreshView();

		ListView eventListView = (ListView) findViewById(R.id.event_list);

		EventListAdapter adapter = new EventListAdapter(getBaseContext(), R.layout.event_item, eventList.toArray(new Event[eventList.size()]));

		eventListView.setAdapter(adapter);

		Util.updateListViewSize(eventListView);

		// Shows the empty-state view only when the month has no non-off events.
		if(eventList.size() > 0){
			findViewById(R.id.no_event).setVisibility(View.GONE);
		} else {
			findViewById(R.id.no_event).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves under the same key that onCreate restores from.
		super.onSaveInstanceState(outState);

		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

	}
}
