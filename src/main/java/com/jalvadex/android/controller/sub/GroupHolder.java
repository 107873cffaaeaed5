/*
 * Bundles public references to the views of one group row (image grid, divider line, text fields
 * and user icon), so they are looked up once and reused.
 */
package com.jalvadex.android.controller.sub;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvadex.android.common.image.NoScrollGridView;

public class GroupHolder {

	public NoScrollGridView gridView;//图片显示
	public View view_line;//间隔线
	public TextView tv_all_contents;
	public ImageView iv_user_icon;
	public TextView tv_consulation_dvision;
	public TextView tv_consulation_specialty;
	public TextView txt;
	public TextView tv_consulation_nickName;
	public TextView tv_consulation_addTime;
	public TextView tv_consulation_replayCount;

}
