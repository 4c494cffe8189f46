/*
 * Callback interface through which the add-contact sheet reports a new contact.
 */
package unnamed;

/**
 * Receives a contact entered in the add-contact sheet; the address is already validated.
 */
public interface AddContactListener {
    void onAddContact(String address, String name);
}
