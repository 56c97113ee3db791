package com.galdaro.xband.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * Makes HttpCookie, which is not Serializable, storable through Java serialization. It does this
 * with custom writeObject and readObject methods that write and read the cookie's fields in a
 * fixed order. Both cookie fields are transient: the wrapped cookie lives in cookie, and a
 * restored one lives in clientCookie. getCookie returns the restored cookie when there is one.
 */
public class SerializableHttpCookie implements Serializable {

	private static final long serialVersionUID = 6374381323722046732L;

	private transient final HttpCookie cookie;
	private transient HttpCookie clientCookie;

	public SerializableHttpCookie(HttpCookie cookie) {
		this.cookie = cookie;
	}

	public HttpCookie getCookie() {
		HttpCookie bestCookie = cookie;
		if (clientCookie != null) {
			bestCookie = clientCookie;
		}
		return bestCookie;
	}

	/**
	 * The write order here must match readObject exactly, field by field; changing one method
	 * without the other breaks reading of stored data.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		HttpCookie cookie = getCookie();
		out.writeObject(cookie.getName());
		out.writeObject(cookie.getValue());
		out.writeObject(cookie.getComment());
		out.writeObject(cookie.getCommentURL());
		out.writeObject(cookie.getDomain());
		out.writeLong(cookie.getMaxAge());
		out.writeObject(cookie.getPath());
		out.writeObject(cookie.getPortlist());
		out.writeInt(cookie.getVersion());
		out.writeBoolean(cookie.getSecure());
		out.writeBoolean(cookie.getDiscard());
	}

	/**
	 * The final cookie field is not restored, so after deserialization it stays null and getCookie
	 * relies on clientCookie.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		String name = (String) in.readObject();
		String value = (String) in.readObject();
		clientCookie = new HttpCookie(name, value);
		clientCookie.setComment((String) in.readObject());
		clientCookie.setCommentURL((String) in.readObject());
		clientCookie.setDomain((String) in.readObject());
		clientCookie.setMaxAge(in.readLong());
		clientCookie.setPath((String) in.readObject());
		clientCookie.setPortlist((String) in.readObject());
		clientCookie.setVersion(in.readInt());
		clientCookie.setSecure(in.readBoolean());
		clientCookie.setDiscard(in.readBoolean());
	}
}
