/*
 * Shows the activity_comment_finish layout, whose one button records an incident and opens
 * UrlWebViewActivity on the ApiDefine.KRAPI_VMALL page.
 */
package com.dalvinix.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvinix.mall.constant.ApiDefine;
import com.dalvinix.mall.utils.IncidentRecordUtils;

public class CommentFinishActivity extends BaseAppCompatActivity implements View.OnClickListener {
    TextView btn_jump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_finish);
        btn_jump = (TextView) findViewById(R.id.btn_jump);
        btn_jump.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_jump:
                skipToScoreStore();
                break;
            default:
                break;
        }
    }

    public void skipToScoreStore() {
        IncidentRecordUtils.recordIncidentNew(this, "2", "9.2.2");
        // The page to load is passed under the "url" extra.
        Intent intent = new Intent(CommentFinishActivity.this, UrlWebViewActivity.class);
        intent.putExtra("url", ApiDefine.KRAPI_VMALL);
        startActivity(intent);
        // overridePendingTransition must follow startActivity to replace the default animation for
        // this launch.
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
