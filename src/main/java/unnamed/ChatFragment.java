/*
 * Shows the contact list in a RecyclerView backed by ContactListAdapter, whose contacts list is
 * replaced from ChatRepository on every refresh. The repository and AppSettings are created on
 * first use. The adapter and the empty text are set in onCreateView and refreshContacts checks for
 * them, since it can run when no view exists. Contacts are added through AddContactSheet, which
 * calls back onAddContact, and a long press opens a rename/delete dialog.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.tyr.R;
import com.dralalix.tyr.chat.ui.ConversationActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The chat tab (content_chat of MainActivity): the contacts that are not declined, pending ones
 * marked, and the button that opens the add-contact sheet.
 */
public final class ChatFragment extends Fragment implements AddContactListener, View.OnClickListener {
    public ChatRepository chatRepository;
    public AppSettings settings;
    public ContactListAdapter adapter;
    public View emptyText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        this.adapter = new ContactListAdapter(this);
        RecyclerView list = view.findViewById(R.id.recycler_contacts);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(this.adapter);
        this.emptyText = view.findViewById(R.id.text_empty);
        view.findViewById(R.id.fab_add_contact).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Coming back to the tab shows what arrived meanwhile and clears the tab's badge.
        requireView().post(new ActionRunnable(this, (byte) 5));
    }

    public final ChatRepository getChatRepository() {
        if (this.chatRepository == null) {
            // The repository is created lazily because requireContext works only once the fragment
            // is attached.
            this.chatRepository = new ChatRepository(requireContext());
        }
        return this.chatRepository;
    }

    public final AppSettings getSettings() {
        if (this.settings == null) {
            this.settings = new AppSettings();
        }
        return this.settings;
    }

    public final void refreshContacts() {
        // Called from broadcasts and dialogs too; without a view there is nothing to show.
        if (this.adapter == null || getView() == null) {
            return;
        }
        // The adapter's list is replaced whole and the adapter is told that everything changed, so
        // no per-row diff is kept.
        this.adapter.contacts = getChatRepository().getContacts();
        this.adapter.notifyDataSetChanged();
        // The empty-state text shows exactly when no non-declined contact is left.
        this.emptyText.setVisibility(this.adapter.contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void openChat(String address) {
        // The address travels as an extra, so ConversationActivity opens that conversation.
        Intent intent = new Intent(requireContext(), ConversationActivity.class);
        intent.putExtra(ConversationActivity.EXTRA_CONTACT_ADDRESS, address);
        startActivity(intent);
    }

    public final void onItemLongClick(ChatContact contact) {
        // Item 0 renames, item 1 deletes (ContactDialogListener mode 1).
        String title = contact.name.trim().isEmpty() ? contact.address : contact.name;
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(title)
                .setItems(new CharSequence[]{getString(R.string.chat_rename_contact), getString(R.string.chat_delete_contact)}, new ContactDialogListener(this, contact))
                .show();
    }

    @Override
    public final void onAddContact(String address, String name) {
        // A pending or declined row becomes a plain contact again.
        getChatRepository().addContact(address, name);
        refreshContacts();
    }

    @Override
    public final void onClick(View view) {
        // The add-contact button.
        AddContactSheet sheet = new AddContactSheet();
        // The listener is set on the new sheet before show, so the sheet's callback reaches
        // onAddContact of this fragment.
        sheet.listener = this;
        sheet.show(getChildFragmentManager(), AddContactSheet.TAG);
    }
}
