/*
 * Holds a client's id, name and card; Serializable with a fixed version id, so stored serialized
 * forms keep reading after compatible changes.
 */
package com.weldaza.fma.model;

import java.io.Serializable;

public class Client implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String firstName;
	private String lastName;
	/**
	 * Its type is Serializable as well, which writing a Client with a card requires.
	 */
	private ClientCreditCard clientCreditCard;

	public Client(String id, String firstName, String lastName, ClientCreditCard clientCreditCard) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.clientCreditCard = clientCreditCard;
	}

	/** Takes in the other client's data, so references to this client see it. */
	public void setClient(Client other) {
		// Copies references, so afterwards both clients share the same ClientCreditCard object.
		id = other.id;
		firstName = other.firstName;
		lastName = other.lastName;
		clientCreditCard = other.clientCreditCard;
	}

	public String getId() { return id; }
	public String getFirstName() { return firstName; }
	public String getLastName() { return lastName; }
	public ClientCreditCard getClientCreditCard() { return clientCreditCard; }
}
