/*
 * Supplies the district-agent values for the hooks AgentAccountActivity overrides here: keytype
 * "1", the screen title, a header naming the user's agent district, a DistrictAgentAdapter for the
 * rows and the position that adapter recorded.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.adapter.DistrictAgentAdapter;
import com.welvatro.hsz.module.AgentAccountListInfor;
import com.welvatro.hsz.module.User;

/**
 * 区域代理收益：按月的代理账户列表（keytype "1"），点开一月看明细
 */
public class DistrictAgentActivity extends AgentAccountActivity {

	@Override
	protected String getKeytype() {
		return "1";
	}

	@Override
	protected String getTitleText() {
		return "区域代理收益";
	}

	@Override
	protected String getHeadText(User user) {
		// If getAgentdistrict() returns null, the concatenation shows the text "null".
		return "代理区域：" + user.getAgentdistrict();
	}

	@Override
	protected HemaAdapter newAdapter(ArrayList<AgentAccountListInfor> infors) {
		return new DistrictAgentAdapter(mContext, infors);
	}

	@Override
	protected int getClickedPos(HemaAdapter adapter) {
		// The cast holds only for an adapter built by newAdapter above; any other HemaAdapter
		// subclass throws ClassCastException here.
		return ((DistrictAgentAdapter) adapter).pos;
	}
}
