/*
 * Runnable posted from HttpRequest.run that calls deliverResult on the handler's thread.
 */
package unnamed;

class ResponseDelivery implements Runnable {

	final HttpRequest owner;
	final byte[] data;
	
	ResponseDelivery(HttpRequest owner, byte[] data) {
		this.owner = owner;
		this.data = data;
	}
	
	@Override
	public void run() {
		owner.deliverResult(data);
	}
}
