/*
 * Stand-in for Google Play services' Plus (play-services-plus is not served here and Play services
 * can't connect on this host). The signed-in account is one local stand-in person (no real
 * person); sign-out clears the account chosen for the app and completes with a success Status.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final Api API = new Api("Plus.API");

	public static final Account AccountApi = new Account();

	public static final People PeopleApi = new People();

	private Plus() {
	}

	public static final class Account {

		private Account() {
		}

		public void clearDefaultAccount(GoogleApiClient googleApiClient) {
			googleApiClient.setAccountChosen(false);
		}

		public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient googleApiClient) {
			googleApiClient.setAccountChosen(false);
			googleApiClient.disconnect();
			return new PendingResult<Status>(new Status(ConnectionResult.SUCCESS));
		}
	}

	public static final class People {

		private static final Person STANDIN_PERSON = new Person("standin-person", "مستخدم غوغل",
				"http://content-host.example/app/backend/web/images/standin-person.png");

		private People() {
		}

		/**
		 * The signed-in person, or null when the client is not connected with Plus.API.
		 */
		public Person getCurrentPerson(GoogleApiClient googleApiClient) {
			return googleApiClient.hasConnectedApi(API) ? STANDIN_PERSON : null;
		}
	}
}
