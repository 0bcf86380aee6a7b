package tv.federal.ui.subscriptions.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import moxy.presenter.InjectPresenter;

import tv.federal.R;
import tv.federal.di.services.BillingService;
import tv.federal.ui.base.fragments.BaseFragment;
import tv.federal.ui.subscriptions.adapters.SubscriptionsRVAdapter;
import tv.federal.ui.subscriptions.models.SubscriptionViewModel;
import tv.federal.ui.subscriptions.presenters.SubscriptionsPresenter;
import tv.federal.ui.subscriptions.views.SubscriptionsView;

public class SubscriptionsFragment extends BaseFragment implements SubscriptionsView {

    @InjectPresenter
    SubscriptionsPresenter presenter;

    private SubscriptionsRVAdapter adapter;

    public static SubscriptionsFragment newInstance() {
        return new SubscriptionsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscriptions, container, false);
        adapter = new SubscriptionsRVAdapter();
        // The store's billing flow for the row's product.
        adapter.setOnItemClickListener((v, position) ->
                BillingService.getInstance().subscribe(requireActivity(), adapter.subscriptionViewModels.get(position).getProductId()));
        RecyclerView rvSubscriptions = view.findViewById(R.id.rv_subscriptions);
        rvSubscriptions.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSubscriptions.setAdapter(adapter);
        return view;
    }

    @Override
    public void onShowSubscriptions(List<SubscriptionViewModel> subscriptionViewModels) {
        adapter.update(subscriptionViewModels);
    }
}
