/*
 * Configures the shared agent-income screen for member agents: keytype "2", its title, a header
 * carrying the user's agent number, and a ClientAgentAdapter whose pos field gives the clicked
 * month.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.adapter.ClientAgentAdapter;
import com.welvatro.hsz.module.AgentAccountListInfor;
import com.welvatro.hsz.module.User;

/**
 * 会员代理收益：按月的代理账户列表（keytype "2"），点开一月看明细
 */
public class ClientAgentActivity extends AgentAccountActivity {

	@Override
	protected String getKeytype() {
		return "2";
	}

	@Override
	protected String getTitleText() {
		return "会员代理收益";
	}

	@Override
	protected String getHeadText(User user) {
		return "代理编号：" + user.getClientagentno();
	}

	@Override
	protected HemaAdapter newAdapter(ArrayList<AgentAccountListInfor> infors) {
		return new ClientAgentAdapter(mContext, infors);
	}

	@Override
	protected int getClickedPos(HemaAdapter adapter) {
		// The cast relies on the adapter having been created by newAdapter in this class.
		return ((ClientAgentAdapter) adapter).pos;
	}
}
