/*
 * Inflates item_beneficiary for each row, keeps its six text views in a ViewHolder, and on bind
 * copies the matching getters of the bean at that position. The list is stored as passed, not
 * copied, so changes to it show only after the owner notifies the adapter.
 */
package com.ValteLio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValteLio.Beans.BenDetailsBean;
import com.ValteLio.Fragments.DMRProfile;
import com.ValteLio.R;

import java.util.List;

/**
 * One card per beneficiary of the remitter that DMRProfile shows: name, mobile, account, bank,
 * IFSC and IMPS verification status.
 */
public class BeniDetailAdapter extends RecyclerView.Adapter<BeniDetailAdapter.ViewHolder> {
    private final Context mContext;
    private final List<BenDetailsBean> data_arr;

    /**
     * The list must not be null, because getItemCount reads its size.
     */
    public BeniDetailAdapter(Context mContext, Activity activity, DMRProfile dmrProfile, String mCode, List<BenDetailsBean> data_arr) {
        this.mContext = mContext;
        this.data_arr = data_arr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_beneficiary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every field is set on every bind because holders are reused; a null value shows as empty
        // text.
        BenDetailsBean bean = data_arr.get(position);
        holder.name.setText(bean.getName());
        holder.mobile.setText(bean.getMobile());
        holder.account.setText(bean.getAccnt_nmber());
        holder.bank.setText(bean.getBankname());
        holder.ifsc.setText(bean.getIfsc_code());
        holder.status.setText(bean.getVerification_status());
    }

    @Override
    public int getItemCount() {
        return data_arr.size();
    }

    /**
     * Static, so it holds no reference to the adapter; the six lookups happen once per inflated
     * row, not on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView mobile;
        final TextView account;
        final TextView bank;
        final TextView ifsc;
        final TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ben_name);
            mobile = itemView.findViewById(R.id.ben_mobile);
            account = itemView.findViewById(R.id.ben_account);
            bank = itemView.findViewById(R.id.ben_bank);
            ifsc = itemView.findViewById(R.id.ben_ifsc);
            status = itemView.findViewById(R.id.ben_status);
        }
    }
}
