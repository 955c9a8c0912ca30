/*
 * Used by HttpRequest.equals: two requests match when their url, params and headers are equal.
 * Method and body are not compared.
 */
package unnamed;

class RequestMatcher implements EqualityUtil.EqualityCheck {

	final HttpRequest owner;
	
	RequestMatcher(HttpRequest owner) {
		this.owner = owner;
	}

	@Override
	public boolean matches(Object obj) {
		HttpRequest otherRequest = (HttpRequest) obj;
		return owner.url.equals(otherRequest.url) 
				&& owner.params.equals(otherRequest.params)
				&& owner.headers.equals(otherRequest.headers);
	}
}
