package com.bravofen.thirpurapp;

/**
 * One row of the directory: "Surname First_Name Middle_Name" and the picture's URL (or null).
 */
public class SinglelistFeed {
	private String name, imge;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImge() {
		return imge;
	}

	public void setImge(String imge) {
		this.imge = imge;
	}
}
