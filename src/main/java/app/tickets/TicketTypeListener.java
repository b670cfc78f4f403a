package app.tickets;

import android.view.View;
import android.widget.AdapterView;

/** Type spinner of the tickets screen: the chosen type filters the list. */
public final class TicketTypeListener implements AdapterView.OnItemSelectedListener {
    public final TicketsFragment fragment;

    public TicketTypeListener(TicketsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.filterType = (String) fragment.typeValues.get(position);
        fragment.filterTickets();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
