/*
 * Static parsers that turn server JSON text into a UserInfo or a list of Friend objects. Fields
 * are read with opt* lookups, so a missing key gives a default such as 0 or an empty string
 * instead of an exception. A JSONException is caught inside each parser: the user parser then
 * returns null, and each list parser returns the entries it had added before the error. A friend's
 * display name is taken from the nickname, then the phone number, then the email.
 */
package com.galdaro.xband.http;

import android.text.TextUtils;

import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.utils.FilterUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamJson {
	
	public static UserInfo paramJsonUserInfo(String response) {
		// Stays null only when the text does not parse as a JSON object; after that, the opt*
		// calls cannot throw, so the caller gets an object with defaults for any missing fields.
		UserInfo mUserInfo =null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			mUserInfo=new UserInfo();
			mUserInfo.setUserId(jsonObject.optInt("id"));
			mUserInfo.setRegisterTime(jsonObject.optLong("register-time"));
			String iconUrl = jsonObject.optString("head-pic-url");
			iconUrl = (iconUrl==null)?"":jsonObject.optString("head-pic-url");
            mUserInfo.setAvatar(iconUrl);
			JSONObject weixin = jsonObject.optJSONObject("weixin");
			if (weixin!=null){
                String openId = weixin.optString("open-id");
                // The open-id is prefixed with the fixed tag and a colon unless it already
                // contains the tag. For example, "abc" gets the prefix, while a value that already
                // holds the tag is stored as it is.
                if(openId.contains("Wechat")){
                    mUserInfo.setOpenId(openId);
                }else{
                    mUserInfo.setOpenId("Wechat:"+openId);
                }
			}
			JSONObject phone = jsonObject.optJSONObject("phone");
			if (phone!=null){
				mUserInfo.setMobile(phone.optString("phone"));
			}
			JSONObject email = jsonObject.optJSONObject("email");
			if (email!=null){
				mUserInfo.setEmail(email.optString("email"));
			}
			JSONObject info = jsonObject.optJSONObject("info");
			if(info!=null){
				mUserInfo.setBirthday(info.optString("birthday"));
				mUserInfo.setGender(info.optInt("sex"));
				// Weight and height are read as ints and stored as strings, so a missing value
				// becomes "0".
				mUserInfo.setWeight(String.valueOf(info.optInt("weight")));
				mUserInfo.setHeight(String.valueOf(info.optInt("height")));
                // An empty or missing nickname is replaced by a fixed default; if there is no
                // "info" object, no nickname is set at all.
                mUserInfo.setNickname(TextUtils.isEmpty(info.optString("nickname")) ? "Qwatch": info.optString("nickname"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mUserInfo;
	}
	
	/**
	 * Reads each entry's "from-user" object and marks every friend with accept 0.
	 */
	public static List<Friend> paramAcceptFriends(String response){
		List<Friend> list = new ArrayList<Friend>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			// getJSONObject throws when an element is not an object, which ends the loop; the
			// entries parsed so far are kept.
			for (int i=0;i<jsonArray.length();i++){
				Friend friend = new Friend();
				JSONObject obj = jsonArray.getJSONObject(i);
				JSONObject user  = obj.optJSONObject("from-user");
				// An entry without the user object is still added, with only the accept flag set.
				if (user!=null){
					friend.setId(user.optInt("id"));
					friend.setPhoto(user.optString("head-pic-url"));
					JSONObject info = user.optJSONObject("info");
					if(info!=null){
						friend.setName(info.optString("nickname"));
					}
					JSONObject phone = user.optJSONObject("phone");
					// Name fallback: a nickname of "" with phone "123" gives the name "123". The
					// email is used only if both of these are empty. The phone is stored whether
					// or not it became the name.
					if(TextUtils.isEmpty(friend.getName())&&phone!=null){
						friend.setName(phone.optString("phone"));
					}
					if(phone!=null){
						friend.setPhone(phone.optString("phone"));
					}
					JSONObject email = user.optJSONObject("email");
					if(TextUtils.isEmpty(friend.getName())&&email!=null){
						friend.setName(email.optString("email"));
					}
				}
				friend.setAccept(0);
				list.add(friend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Same as paramAcceptFriends, except that it reads "to-user" and sets accept to 1.
	 */
	public static List<Friend> paramAskFriends(String response) {	
		List<Friend> list = new ArrayList<Friend>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0;i<jsonArray.length();i++){
				Friend friend = new Friend();
				JSONObject obj = jsonArray.getJSONObject(i);
				JSONObject user  = obj.optJSONObject("to-user");
				if (user!=null){
					friend.setId(user.optInt("id"));
					friend.setPhoto(user.optString("head-pic-url"));
					JSONObject info = user.optJSONObject("info");
					if(info!=null){
						friend.setName(info.optString("nickname"));
					}
					JSONObject phone = user.optJSONObject("phone");
					if(TextUtils.isEmpty(friend.getName())&&phone!=null){
						friend.setName(phone.optString("phone"));
					}
					if(phone!=null){
						friend.setPhone(phone.optString("phone"));
					}
					JSONObject email = user.optJSONObject("email");
					if(TextUtils.isEmpty(friend.getName())&&email!=null){
						friend.setName(email.optString("email"));
					}
				}
				friend.setAccept(1);
				list.add(friend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	public static List<Friend> paramFriends(String response){
		List<Friend> list = new ArrayList<Friend>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i=0;i<jsonArray.length();i++){
				Friend friend = new Friend();
				JSONObject user  = null;
				JSONObject obj = jsonArray.getJSONObject(i);
				if(obj == null){
					return list;
				}
				user = obj.optJSONObject("users");
				if (user!=null){
					friend.setId(user.optInt("id"));
					friend.setPhoto(user.optString("head-pic-url"));
					// The phone fallback and the phone number are read only when "info" exists.
					// Because the nickname is defaulted, the phone becomes the name only when
					// "info" is present but is not an object.
					if(user.has("info")){
						JSONObject info = user.optJSONObject("info");
						if(info!=null){

							String nickname = info.optString("nickname");
                            friend.setName((TextUtils.isEmpty(nickname) ? "Qwatch": nickname));
							friend.setSex(info.optInt("sex"));
						}
						JSONObject phone = user.optJSONObject("phone");
						if(TextUtils.isEmpty(friend.getName())&&phone!=null){
							friend.setName(phone.optString("phone"));
						}
						if(phone!=null){
							friend.setPhone(phone.optString("phone"));
						}
					}
				}

				JSONObject preferences = obj.optJSONObject("friend-preferences");
				if(preferences != null){
					friend.setMarkName(preferences.optString("remark-name"));
				}


				// The spell name is taken from FilterUtil.getSpell of the first non-empty value
				// among the remark name, the name and the fixed default.
				if(!TextUtils.isEmpty(friend.getMarkName())){
					friend.setSpellName(FilterUtil.getSpell(friend.getMarkName()));
				}else if (!TextUtils.isEmpty(friend.getName())){
					friend.setSpellName(FilterUtil.getSpell(friend.getName()));
				}else{
                    friend.setSpellName(FilterUtil.getSpell("Qwatch"));
                }

					// A missing "today-steps" value gives 0.
					friend.setTodayStep(obj.optInt("today-steps"));

				list.add(friend);
			}
		} catch (JSONException e) {

		}

		// Holds every friend added before any JSONException stopped the loop; the list is empty if
		// the text is not a JSON array.
		return list;
	}
	
}
