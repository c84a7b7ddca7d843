package com.selrotor.cutphonedialer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zg.call_block.ZG_Blacklist;
import com.zg.call_block.ZG_BlacklistDAO;

/**
 * Takes one number and stores it in the block list, then returns to ZG_Block_Number, whose
 * onResume reloads the list from the database.
 */
public class ZG_AddToBlocklistActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText et_block_number;
	private Button btn_save_block;
	private ZG_BlacklistDAO blackListDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zg_activity_add_blocklist);
		et_block_number = findViewById(R.id.et_block_number);
		btn_save_block = findViewById(R.id.btn_save_block);
		btn_save_block.setOnClickListener(this);
		// Each DAO call opens and then closes its own database connection, so holding the DAO for
		// the activity's life keeps nothing open.
		blackListDao = new ZG_BlacklistDAO(this);
	}

	@Override
	public void onClick(View view) {
		if (view == btn_save_block) {
			// Trimmed, so a field of only spaces counts as empty. The number is stored as typed
			// and later compared as plain text by ZG_Blacklist.equals.
			String number = et_block_number.getText().toString().trim();
			// An empty number is not stored; the screen stays open for another try.
			if (number.length() == 0) {
				Toast.makeText(this, "Please Enter Number First", Toast.LENGTH_SHORT).show();
				return;
			}
			// There is no duplicate check here and no unique column, so saving the same number
			// twice stores two rows.
			blackListDao.create(new ZG_Blacklist(number));
			finish();
		}
	}
}
