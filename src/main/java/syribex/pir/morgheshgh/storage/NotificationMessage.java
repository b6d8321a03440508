/*
 * Holds one notification message. pk is the local row key, -1 before storing, and expire is epoch
 * milliseconds as text.
 */
package syribex.pir.morgheshgh.storage;

public class NotificationMessage {

	public int pk;
	public String id;
	public String name;
	public String content;
	public String uri;
	public int showCount;
	public String expire;
	
	public NotificationMessage(int pk, String id, String name, String content, String uri, int showCount, String expire){
		this.pk = pk;
		this.id = id;
		this.name = name;
		this.content = content;
		this.uri = uri;
		this.showCount = showCount;
		this.expire = expire;
	}
}
