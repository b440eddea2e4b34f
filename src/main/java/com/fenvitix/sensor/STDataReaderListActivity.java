/*
 * Lists every STSensorDataReaderInfo record stored in the default Realm. Tapping a row marks that
 * record as processing, stops the sensor service's scan and starts a read-mode STTzDataHandler
 * scan for the record's serial number, token and date range. onCreate builds the views and the
 * adapter first, then setupQueueList opens the Realm and fills the shared stQueueInfoList that the
 * adapter reads directly; onDestroy closes that Realm. The back button and the system back key
 * both go through proceedBackNavigation, whose exit animation depends on the "fromMain" extra.
 */
package com.fenvitix.sensor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TZONE.Bluetooth.Temperature.Model.Device;
import com.fenvitix.sensor.model.ping.STSensorDataReaderInfo;
import com.fenvitix.sensor.service.STSensorService;
import com.fenvitix.sensor.tools.STLanguageHandler;
import com.fenvitix.sensor.tools.STTzDataHandler;
import com.fenvitix.sensor.utils.STSystemUtils;
import com.fenvitix.sensor.utils.STUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class STDataReaderListActivity extends Activity {
    public static final String TAG = "STEventQueueActivity";

     
    private ImageView                   noQueueImageView;
    private TextView                    titleLabel;
    private TextView                    noQueueLabel;
    private ListView                    queueListView;
    private ProgressBar                 mProgressbar;

    /**
     * Constructed around stQueueInfoList itself, so rows always reflect that list object and the
     * adapter must be notified after it changes.
     */
    private QueueEventListAdapter       adapter;

    /**
     * Shared by reference with the adapter; it is refilled in place with clear and addAll, because
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<STSensorDataReaderInfo> stQueueInfoList = new ArrayList<>();

    /**
     * Opened in setupQueueList and closed in onDestroy; the row tap handler writes through it, so
     * it must stay open while the list can be tapped.
     */
    private Realm                       realm;

    /**
     * Passed to each data handler started from a row tap; its callbacks only log and never update
     * the list or the stored status.
     */
    private STTzDataHandler.STTzDataHandlerReadListener dataHandlerReadListener = new STTzDataHandler.STTzDataHandlerReadListener() {

        @Override
        public void onReadingDataStarted() {
            Log.d(TAG, "onReadingDataStarted: IKT-starting data reading..");
        }

        @Override
        public void onReadingDataFinished() {
        }

        @Override
        public void onPingsDone(Device device) {
            Log.d(TAG, "onPingsDone: IKT-PING done!");
        }

        @Override
        public void onInvalidToken(Device device) {
            Log.d(TAG, "onInvalidToken: IKT-Invalid token");
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.queue_back_button) {
                proceedBackNavigation();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_reader_list);

        STMainApplication.getInstance().addActivity(this);

        Button                  backButton = findViewById(R.id.queue_back_button);

        mProgressbar            = findViewById(R.id.progress_bar);
        queueListView   = findViewById(R.id.queue_listview);
        queueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes stQueueInfoList directly, which matches the rows
                // because the adapter wraps that same list.
                final STSensorDataReaderInfo dataReaderInfo = stQueueInfoList.get(position);

                // Runs synchronously on the UI thread, so the new status is stored before the scan
                // below begins; the record comes from findAll, so it is already a managed object.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        dataReaderInfo.setStatus(STSensorDataReaderInfo.STATUS_PROCESSING);
                        realm.copyToRealmOrUpdate(dataReaderInfo);
                    }
                });

                STSensorService.getInstance().stopScanningTzSensor();

                // Uses the application context rather than the activity, and bounds the read by
                // the record's own start and end dates.
                new STTzDataHandler.STTzDataHandlerBuilder()
                        .withContext(STDataReaderListActivity.this.getApplicationContext())
                        .serialNumber( dataReaderInfo.getSn())
                        .token(dataReaderInfo.getToken())
                        .readListener(dataHandlerReadListener)
                        .connectionMode("read")
                        .syncDateTimeMode(5)
                        .startDate(dataReaderInfo.getStartDate())
                        .endDate(dataReaderInfo.getEndDate())
                        .build()
                        .scan();
            }
        });

        noQueueImageView  = findViewById(R.id.no_queue_imageview);
        noQueueLabel    = findViewById(R.id.no_queue_label);
        noQueueLabel.setText(STLanguageHandler.getInstance(getApplicationContext()).getStringValue("queue_not_available_label"));

        // Every content view starts hidden; setupQueueList then shows either the list or the
        // empty-state image and label.
        mProgressbar.setVisibility(View.GONE);
        noQueueImageView.setVisibility(View.GONE);
        noQueueLabel.setVisibility(View.GONE);
        queueListView.setVisibility(View.GONE);

        // Chooses the close icon when opened with "fromMain" and the back arrow otherwise;
        // proceedBackNavigation checks the same extra to pick the matching exit animation.
        if (getIntent().hasExtra("fromMain")) {
            backButton.setBackgroundResource(R.drawable.close);
        } else {
            backButton.setBackgroundResource(R.drawable.button_back);
        }
        backButton.setOnClickListener(clickListener);

        adapter = new QueueEventListAdapter(STDataReaderListActivity.this, R.layout.data_reader_list_item, stQueueInfoList);
        queueListView.setAdapter(adapter);
        // Must run after the adapter is attached, because it calls notifyDataSetChanged on it and
        // also opens the Realm used by the tap handler.
        setupQueueList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        STUtils.recordScreenView(this, "Data Reader List", this.getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        proceedBackNavigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * A network type of "0" from STSystemUtils counts as offline; any other value counts as
     * online.
     */
    private boolean isOnline() {
        if ("0".equals(STSystemUtils.getNetworkType(this))) {
            return false;
        } else {
            return true;
        }
    }
    private void proceedBackNavigation() {
        // finish is called first, and overridePendingTransition then sets the animation used for
        // this exit.
        finish();

        if (getIntent().hasExtra("fromMain")) {
            overridePendingTransition(R.anim.normal, R.anim.topin);        } else {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }
    private void setupQueueList() {
        // The query has no filter or sort, so rows appear in whatever order Realm returns them.
        realm = Realm.getDefaultInstance();
        RealmQuery<STSensorDataReaderInfo> realmQuery       = realm.where(STSensorDataReaderInfo.class);
        RealmResults<STSensorDataReaderInfo> dataReaderInfoList = realmQuery.findAll();
        Log.d(TAG, "getSensorReadingDataList: IKT-dataReaderInfoList size: " + dataReaderInfoList.size());

        // With 3 stored records, the list is cleared, given those 3 and shown; with 0, the list is
        // left untouched and the empty image and label are shown instead.
        if (dataReaderInfoList.size() > 0) {
            stQueueInfoList.clear();
            stQueueInfoList.addAll(dataReaderInfoList);

            adapter.notifyDataSetChanged();

            queueListView.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.GONE);
            noQueueImageView.setVisibility(View.GONE);
            noQueueLabel.setVisibility(View.GONE);

        } else {
            queueListView.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.GONE);
            noQueueImageView.setVisibility(View.VISIBLE);
            noQueueLabel.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Holds one row's four labels and is stored as the row view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private static class DetailViewHolder {
        TextView endDateLabel;
        TextView snLabel;
        TextView startDateLabel;
        TextView statusLabel;
    }
    /**
     * Reads mObjectList live rather than keeping a copy, so it shows whatever stQueueInfoList
     * holds at the time it is notified.
     */
    private class QueueEventListAdapter extends BaseAdapter {

        private int                             mResource;
        private List<STSensorDataReaderInfo>    mObjectList;
        private Context                         mContext;

        QueueEventListAdapter(Context context, int resource, List<STSensorDataReaderInfo> objectList) {
            mContext        = context;
            mObjectList     = objectList;
            mResource       = resource;
        }

        @Override
        public int getCount() {
            // A null list yields 0 rows instead of throwing.
            int ret = 0;
            if (mObjectList != null) {
                ret = mObjectList.size();
            }

            return ret;
        }

        @Override
        public Object getItem(int position) {
            Object ret = null;

            if (mObjectList != null) {
                ret = mObjectList.get(position);
            }

            return ret;

        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable key, so the position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            DetailViewHolder viewHolder = null;

            // With no view to recycle, a row is inflated and its holder attached; otherwise the
            // holder is read back from the tag. The cast requires mContext to be an Activity,
            // which holds because the activity passes itself in.
            if (v == null) {
                LayoutInflater vi;
                vi = ((Activity) mContext).getLayoutInflater();
                v = vi.inflate(mResource, parent, false);

                viewHolder = new DetailViewHolder();

                viewHolder.snLabel = v.findViewById(R.id.sn_label);
                viewHolder.statusLabel = v.findViewById(R.id.status_label);
                viewHolder.startDateLabel = v.findViewById(R.id.start_date_label);
                viewHolder.endDateLabel = v.findViewById(R.id.end_date_label);

                v.setTag(viewHolder);
            } else {
                viewHolder = (DetailViewHolder) v.getTag();
            }

            STSensorDataReaderInfo dataReaderInfo = mObjectList.get(position);

            viewHolder.snLabel.setText(dataReaderInfo.getSn());
            // The stored status string is shown as it is, so a tapped row shows STATUS_PROCESSING
            // once the list is redrawn.
            viewHolder.statusLabel.setText(dataReaderInfo.getStatus());
            // The dates are joined onto fixed English prefixes by string concatenation, with no
            // formatting and no language lookup.
            viewHolder.startDateLabel.setText("Start: " + dataReaderInfo.getStartDate());
            viewHolder.endDateLabel.setText("End: " + dataReaderInfo.getEndDate());

            return v;
        }
    }
}
