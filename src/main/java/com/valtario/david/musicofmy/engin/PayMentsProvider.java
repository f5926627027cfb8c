/*
 * Parses an XML payments document with a pull parser, turning each payment start tag's account,
 * icon, id and name attributes into a Payment, then writes every collected Payment to the database
 * through PaymentDao. The whole document is parsed before the first insert, so a parse error
 * throws before anything is stored.
 */
package com.valtario.david.musicofmy.engin;

import android.content.Context;
import android.util.Xml;

import com.valtario.david.musicofmy.bean.Payment;
import com.valtario.david.musicofmy.db.dao.PaymentDao;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PayMentsProvider {
	public static void getpayments(Context context,String result) throws Exception{
		//插入数据库
		PaymentDao dao=new PaymentDao(context);
		XmlPullParser parser=Xml.newPullParser();
		parser.setInput(new StringReader(result));
		int type=parser.getEventType();
		Payment pay=null;
		List<Payment> listpay=new ArrayList<Payment>();
		while (type!=XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				// Attributes are read with an empty namespace; an attribute that is absent yields
				// null for that field.
				if("payment".equals(parser.getName())){
					pay=new Payment();
					pay.setAccount(parser.getAttributeValue("", "account"));
					pay.setIcon(parser.getAttributeValue("", "icon"));
					pay.setId(parser.getAttributeValue("", "id"));
					pay.setName(parser.getAttributeValue("", "name"));
					listpay.add(pay);
				}

				break;
			case XmlPullParser.END_TAG:
				if("payments".equals(parser.getName())){

				}
				break;
			}
			type=parser.next();
		}
		for(Payment payment:listpay){
			dao.add(payment.getId(), payment.getName(), payment.getIcon(), payment.getAccount());
			// Pauses the calling thread about 10 ms after each insert; sleep is static, so this
			// Thread object is never started.
			Thread th=new Thread();
			th.sleep(10);	
		}
	}
}
