/*
 * Builds HttpTransport requests but does not send them; the caller starts the exchange with
 * readResponse. Each request carries one entity, the UTF-8 Gson JSON of the given object, with
 * Content-Type application/json. The transaction posts wrap their arguments in a map that Gson
 * writes as one JSON object, and the EMI variant adds one more key to that map before posting.
 */
package unnamed;

import android.content.Context;

import com.pnsol.sdk.miura.request.HostRequest;
import com.pnsol.sdk.vo.AcquirerEmiDetailsVO;
import com.pnsol.sdk.vo.CustomerDetailsVO;
import com.pnsol.sdk.vo.SwipePinAndSchemeVO;

import org.apache.http.entity.ByteArrayEntity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Posts value objects to the gateway as JSON; the returned transport sends on readResponse. */
public final class PaymentHttpClient {
	private PaymentHttpClient() {
	}

	public static HttpTransport post(String url, Object vo) {
		HttpTransport transport = new HttpTransport(url);
		transport.addHeader("Content-Type", "application/json");
		// One entity holding the whole serialized body.
		transport.setEntities(Collections.singletonList(new ByteArrayEntity(JsonMapper.toJson(vo))));
		return transport;
	}

	public static HttpTransport postPinCheck(SwipePinAndSchemeVO vo, String url) {
		return post(url, vo);
	}

	/** The host request with the transaction name, the customer details and the reference. */
	public static HttpTransport postTransaction(Context context, HostRequest hostRequest, String url, String transactionName,
												CustomerDetailsVO customerDetails, String reference) {
		return post(url, transaction(hostRequest, transactionName, customerDetails, reference));
	}

	/** As postTransaction, with the EMI details. */
	public static HttpTransport postEmiTransaction(Context context, HostRequest hostRequest, String url, String transactionName,
												   CustomerDetailsVO customerDetails, String reference, AcquirerEmiDetailsVO emiDetails) {
		Map<String, Object> body = transaction(hostRequest, transactionName, customerDetails, reference);
		// Put in last, so it follows reference in the JSON object.
		body.put("emiDetails", emiDetails);
		return post(url, body);
	}

	private static Map<String, Object> transaction(HostRequest hostRequest, String transactionName,
												   CustomerDetailsVO customerDetails, String reference) {
		// A LinkedHashMap keeps the insertion order, so the keys come out in the order they are
		// put in.
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("hostRequest", hostRequest);
		body.put("transactionName", transactionName);
		body.put("customerDetails", customerDetails);
		body.put("reference", reference);
		return body;
	}
}
