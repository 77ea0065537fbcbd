package com.miriria.hrcab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriria.hrcab.adapter.AdapterMyWalletList;
import com.miriria.hrcab.my_lib.DateTimeFormat;
import com.miriria.hrcab.my_lib.MyValidator;
import com.miriria.hrcab.model.WalletPOJO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private View bindWalletRow(String json) throws Exception {
        AdapterMyWalletList adapter = new AdapterMyWalletList(app, Arrays.asList(new WalletPOJO(new JSONObject(json))));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder((AdapterMyWalletList.WalletViewHolder) holder, 0);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void walletRowShowsAServerEntry() throws Exception {
        View added = bindWalletRow("{id:'7',reg_id:'3',action:'0',transaction_amount:'250',available_money:'250',"
                + "reason:'Refund',ride_id:'0',created_at:'2026-12-17 14:05:00'}");
        assertEquals(app.getString(R.string.added), text(added, R.id.tv_ride_status));
        assertEquals("17 Dec 2026, 02:05 PM", text(added, R.id.tv_ride_book_date));
        assertEquals(View.GONE, added.findViewById(R.id.ll_ride).getVisibility());

        View deducted = bindWalletRow("{id:'8',reg_id:'3',action:'1',transaction_amount:'90',available_money:'160',"
                + "reason:'Ride',ride_id:'12',created_at:'2026-12-18 09:00:00',rideDetail:{ride_is_completed:'1',"
                + "ride_start_location:'Sector 17',ride_end_location:'Airport',amount_from_wallet:'90'}}");
        assertEquals(app.getString(R.string.deducted), text(deducted, R.id.tv_ride_status));
        assertEquals(View.VISIBLE, deducted.findViewById(R.id.ll_ride).getVisibility());
        assertEquals("Sector 17", text(deducted, R.id.tv_ride_source_location));
    }

    @Test
    public void dateTimeFormatReadsTheServersTexts() {
        assertEquals("17 Dec 2026, 02:05 PM", DateTimeFormat.getDate("2026-12-17 14:05:00"));
        // a ride not yet started has "null" times: shown as they are, never thrown
        assertEquals("null", DateTimeFormat.getDate("null"));
        assertEquals("2026-12-17 10:30:00", DateTimeFormat.getDate3("17 Dec 2026") + "10:30:00");
        assertEquals("2026-12-17", DateTimeFormat.getDate2("17 Dec 2026"));
        assertEquals("17 Dec 2026", DateTimeFormat.getDate11("2026-12-17"));
    }

    @Test
    public void validatorRefusesAnEmptyFieldAndTheSpinnersFirstRow() {
        EditText field = new EditText(app);
        field.setText("  ");
        assertFalse(MyValidator.isValidField(field));
        assertNotNull(field.getError());
        field.setText("12");
        assertTrue(MyValidator.isValidField(field));

        Spinner spinner = new Spinner(app);
        spinner.setAdapter(new ArrayAdapter<>(app, R.layout.spinner_item, Arrays.asList("SOURCE", "Chandigarh")));
        spinner.setSelection(0);
        assertFalse(MyValidator.isValidSpinner(spinner));
        spinner.setSelection(1);
        assertTrue(MyValidator.isValidSpinner(spinner));
    }
}
