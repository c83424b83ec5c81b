/*
 * Stand-in for Google Play services' Plus (play-services-plus is not served here and Play services
 * can't connect on this host). The signed-in account is one local stand-in person (no real
 * person); sign-out clears the account chosen for the app and completes with a Status.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final Api API = new Api();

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
			return new PendingResult<Status>(new Status());
		}
	}

	public static final class People {

		private static final Person STANDIN_PERSON = new Person("مستخدم غوغل",
				"http://content-host.example/app/backend/web/images/standin-person.png");

		private People() {
		}

		/**
		 * The signed-in person; the app asks once the client has connected.
		 */
		public Person getCurrentPerson(GoogleApiClient googleApiClient) {
			return STANDIN_PERSON;
		}
	}
}
