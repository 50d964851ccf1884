/*
 * Shows a read-only screen explaining how to get an account on the website instead of inside the
 * app. The text is built from an HTML string, so its links can be tapped. Both the header back
 * button and the hardware back key close the screen. On creation the screen also adds itself to
 * the shared GlobalVariable.activityList.
 */
package com.pelmetro.dell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.util.GlobalVariable;

public class RegisterActivity extends BaseActivity {

	private Button back;
	private TextView title;
	private TextView content;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);

		back = (Button) this.findViewById(R.id.back);
		// Clicks on back are expected to arrive in onMyClick, whose R.id.back case finishes this
		// screen.
		addViewListener(back);
		title = (TextView) this.findViewById(R.id.title);
		title.setText("用户注册");
		// Adds this instance to the shared activity list; nothing in this class ever removes it
		// again.
		GlobalVariable.activityList.add(this);

		content = (TextView) this.findViewById(R.id.register_tv);
		// Html.fromHtml turns the br tags into line breaks and the a href tags into link spans
		// inside one styled string.
		content.setText(Html
				.fromHtml("\t\t\t为了资料的保密性，本移动学习客户端不支持直接注册的功能,请根据以下提示至"
						+ "<a href=\"http://www.training-portal.example\">www.training-portal.example</a>"
						+ "进行注册,感谢您的配合。 "
						+ "<br />"
						+ "\t\t\t\t1）没有账号也能在线学习，使用游客身份用户名：tguest，密码：GUEST_PASSWORD登陆，即可观看“戴尔销售大学”移动客户学习终端的“掌上课程”及“行业新闻”两大版块，其它版块不对游客开放 <br /> "
						+ "\t\t\t\t2）未拥有戴尔俱乐部帐号与密码的用户<br />"
						+ "\t\t\t对于戴尔外部客户，请使用RCM系统帐号与密码登陆"
						+ "<a href=\"http://www.training-portal.example\">www.training-portal.example</a>"
						+ "后点击进入个人中心---修改密码，修改成功后重新打开本软件进行登陆 "
						+ " <br />"
						+ "\t\t\t对于戴尔内部用户:"
						+ " <br />"
						+ "\t\t\t\t\t a) CM（城市经理）、PM（促销员）：使用AECode编号作为登陆帐号（如：C001、P1000），密码为GPS或RCM系统密码，登陆"
						+ "<a href=\"http://www.training-portal.example\">www.training-portal.example</a>"
						+ "后进入个人中心---修改密码，修改成功后重新打开本软件进行登陆。"
						+ "<br />"
						+ "\t\t\t\t\t b) 戴尔员工请使用您的戴尔邮箱作为登录帐号（如xxx@corp.example; xxx@team.example）。在"
						+ "<a href=\"http://www.training-portal.example\">www.training-portal.example</a>"
						+ "登陆页上找到“Dell员工注册”一栏进行帐号申请。申请成功后凭帐号与密码重新打开本软件进行登陆。 "
						+ "<br /> "
						+ "\t\t\t\t3）拥有戴尔俱乐部账号但忘记密码的用户：在"
						+ "<a href=\"http://www.training-portal.example\">www.training-portal.example</a>"
						+ "登陆页上找到“用户密码找回”一栏进行密码找回，重置密码后重新打开本软件进行登陆。"
						+ "<br /> "
						+ "\t\t\t\t4）已拥有戴尔俱乐部账号与密码的用户：请返回使用Mydellclub账号与密码进行直接登陆"
						+ "<br /> " + "\t\t\t如仍有疑问，请发邮件至support@mail.example,谢谢!" + "<br />"));

		// Without this movement method the link spans still show but tapping them does nothing.
		content.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onMyClick(View v) {
		super.onMyClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// The back key is still passed to super after finish, so the return value is whatever the
		// superclass reports.
		return super.onKeyDown(keyCode, event);
	}
}
