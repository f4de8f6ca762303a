/*
 * Shows the servers as a scrolling list of flag and country rows and turns a tap on a row into a
 * server choice. The list comes from a ServerViewModel scoped to the activity. Other fragments of
 * the same activity get that same instance, so they see the choice made here. A tap goes from the
 * row's click listener to onIndexSelected, which selects the server and then pops this screen.
 */
package app.ui.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlelin.telegramPro.R;
import com.fenlelin.telegramPro.data.model.Server;
import com.squareup.picasso.Picasso;

import app.net.api.IndexListener;
import app.ui.page.BackInterceptFragment;
import app.util.ItemSpacingDecoration;
import app.viewmodel.ServerViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the servers of the shared ServerViewModel; a tap selects one and returns to the main screen.
 */
public class LocationFragment extends BackInterceptFragment implements IndexListener {
    public RecyclerView serverList;
    public ServerAdapter adapter;
    public ServerViewModel viewModel;

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ServerAdapter(this);
        serverList = view.findViewById(R.id.server_list);
        serverList.setLayoutManager(new LinearLayoutManager(getContext()));
        serverList.addItemDecoration(new ItemSpacingDecoration(8));
        serverList.setAdapter(adapter);
        // Scoped to the activity rather than this fragment, so the instance outlives this screen.
        viewModel = new ViewModelProvider(requireActivity()).get(ServerViewModel.class);
        // Tied to the view's lifecycle, so the adapter stops receiving lists once the view is
        // destroyed.
        viewModel.getServers().observe(getViewLifecycleOwner(), adapter::setServers);
    }

    @Override
    public void onIndexSelected(int index) {
        viewModel.selectServer(index);
        // The view model holds the new choice before this screen is popped.
        handleBackPress();
    }

    public static class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.Holder> {
        public final IndexListener listener;
        public List<Server> servers = new ArrayList<>();

        public ServerAdapter(IndexListener listener) {
            this.listener = listener;
        }

        public void setServers(List<Server> servers) {
            // A null list becomes an empty one, so getItemCount can call size without a check.
            this.servers = servers == null ? new ArrayList<>() : servers;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Server server = servers.get(position);
            holder.country.setText(server.getCountry());
            // The activated state marks the row of the selected server.
            holder.itemView.setActivated(server.isSelected());
            // Picasso loads the flag asynchronously and puts the earth drawable in its place when
            // loading fails.
            Picasso.get().load(server.getFlagUrl()).error(R.drawable.earth).into(holder.flag);
            // The position is read at tap time, not at bind time, so a row that has since moved
            // reports its current index.
            holder.itemView.setOnClickListener(v -> listener.onIndexSelected(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return servers.size();
        }

        public static class Holder extends RecyclerView.ViewHolder {
            public final ImageView flag;
            public final TextView country;

            public Holder(View itemView) {
                super(itemView);
                flag = itemView.findViewById(R.id.server_flag);
                country = itemView.findViewById(R.id.server_country);
            }
        }
    }
}
