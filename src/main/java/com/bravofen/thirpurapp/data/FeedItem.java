package com.bravofen.thirpurapp.data;

/**
 * One news item of the feed: title, formatted date, status text, and the URLs of the profile
 * picture and of up to three images (null when absent).
 */
public class FeedItem {
	private String name, status, timeStamp, profilePic, imge, imge2, imge3;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public String getImge() {
		return imge;
	}

	public void setImge(String imge) {
		this.imge = imge;
	}

	public String getImge2() {
		return imge2;
	}

	public void setImge2(String imge2) {
		this.imge2 = imge2;
	}

	public String getImge3() {
		return imge3;
	}

	public void setImge3(String imge3) {
		this.imge3 = imge3;
	}
}
