/*
 * Shows fee ledger transactions in a sticky-header list, grouping rows by session under a header
 * that shows the session and an opening balance. Each ordinary row has a clickable header that
 * toggles a detail section. The expanded flag is kept on the transaction object itself, so the
 * state survives view recycling and is re-applied on every bind. Rows flagged as footers instead
 * show the credit total, debit total and closing balance, with the header and detail hidden.
 * Amounts go through Util.formatRupee.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.renrira.ssms.R;
import com.renrira.ssms.model.LedgerFeeTransaction;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * This ArrayAdapter comes from listviewanimations and takes the list directly, with no context or
 * layout id.
 */
public class LedgerFeeTransactionAdapter extends ArrayAdapter<LedgerFeeTransaction>
        implements StickyListHeadersAdapter {

    private final Context mContext;
    private LayoutInflater mInflater;

    public LedgerFeeTransactionAdapter(Context context, List<LedgerFeeTransaction> ledgerFeeTransactions) {
        super(ledgerFeeTransactions);
        mContext = context;
        // The inflater is fetched once and reused for every row.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are transaction pks, and hasStableIds returning true lets the list track rows by
        // them across data changes.
        return getItem(i).getPk();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        LedgerFeeTransaction ledgerFeeTransaction = this.getItem(position);

        final ViewHolder viewHolder;
        // Views are looked up once per new row and stored as its tag, and recycled rows read them
        // back, so every text and visibility must be set again on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fee_ledger_item_layout, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.receiptNoView = (TextView) convertView.findViewById(R.id.receipt_no);
            viewHolder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
            viewHolder.fatherNameView = (TextView) convertView.findViewById(R.id.father_name);
            viewHolder.mobileView = (TextView) convertView.findViewById(R.id.mobile);
            viewHolder.receiptNoView = (TextView) convertView.findViewById(R.id.receipt_no);
            viewHolder.receiptNoLabelView = (TextView) convertView.findViewById(R.id.receipt_no_label);
            viewHolder.discountView = (TextView) convertView.findViewById(R.id.discount);
            viewHolder.discountLabelView = (TextView) convertView.findViewById(R.id.discount_label);
            viewHolder.paidAmountLabelView = (TextView) convertView.findViewById(R.id.paid_amount_label);
            viewHolder.paidAmountView = (TextView) convertView.findViewById(R.id.paid_amount);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.creditView = (TextView) convertView.findViewById(R.id.credit);
            viewHolder.debitView = (TextView) convertView.findViewById(R.id.debit);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
            viewHolder.balanceView = (TextView) convertView.findViewById(R.id.balance);
            viewHolder.dropDownIconView = (TextView) convertView.findViewById(R.id.drop_down_icon);
            viewHolder.debitTotalView = (TextView) convertView.findViewById(R.id.debit_total);
            viewHolder.creditTotalView = (TextView) convertView.findViewById(R.id.credit_total);
            viewHolder.closingBalanceView = (TextView) convertView.findViewById(R.id.closing_balance);
            viewHolder.headerView = convertView.findViewById(R.id.header);
            viewHolder.transactionDetailView = convertView.findViewById(R.id.transaction_detail_view);
            viewHolder.footerView = convertView.findViewById(R.id.footer);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A footer row reuses the same layout. Hiding the header and detail and showing the footer
        // section turns it into a totals line. Because the same view may later hold an ordinary
        // row, the else branch sets these visibilities back.
        if(ledgerFeeTransaction.isFooter()) {
            viewHolder.creditTotalView.setText(Util.formatRupee(mContext, ledgerFeeTransaction.getCredit_total()));
            viewHolder.debitTotalView.setText(Util.formatRupee(mContext, ledgerFeeTransaction.getDebit_total()));
            viewHolder.closingBalanceView.setText(Util.formatRupee(mContext, ledgerFeeTransaction.getClosing_balance()));
            viewHolder.transactionDetailView.setVisibility(View.GONE);
            viewHolder.headerView.setVisibility(View.GONE);
            viewHolder.footerView.setVisibility(View.VISIBLE);
        }
        else {

            // Final copy of the item for the click listener. A new listener is attached on each
            // bind, so it always toggles the item currently in this row.
            final LedgerFeeTransaction item = ledgerFeeTransaction;
            viewHolder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle detail view
                    if(item.isExpanded()) {
                        viewHolder.transactionDetailView.setVisibility(View.GONE);
                        viewHolder.dropDownIconView.setText(R.string.ssms_icon_down_open);
                    }
                    else {
                        viewHolder.transactionDetailView.setVisibility(View.VISIBLE);
                        viewHolder.dropDownIconView.setText(R.string.ssms_icon_up_open);
                    }
                    // The views are switched first, based on the old flag, and then the flag is
                    // flipped, so view and model agree after each tap.
                    item.setExpanded(!item.isExpanded());
                }
            });

            // Re-applies the stored flag, so a recycled row matches its new item and not whatever
            // the last item left.
            if(item.isExpanded()) {
                viewHolder.transactionDetailView.setVisibility(View.VISIBLE);
                viewHolder.dropDownIconView.setText(R.string.ssms_icon_up_open);
            }
            else {
                viewHolder.transactionDetailView.setVisibility(View.GONE);
                viewHolder.dropDownIconView.setText(R.string.ssms_icon_down_open);
            }

            viewHolder.headerView.setVisibility(View.VISIBLE);
            viewHolder.footerView.setVisibility(View.GONE);
            viewHolder.creditView.setText(Util.formatRupee(mContext, ledgerFeeTransaction.getCredit()));
            viewHolder.debitView.setText(Util.formatRupee(mContext, ledgerFeeTransaction.getDebit()));
            // The voucher date string is parsed by Util.convertToDate and shown in day,
            // three-letter month, year form.
            viewHolder.dateView.setText(Util.formatDate(Util.convertToDate(ledgerFeeTransaction.getVoucher_date()), "dd-MMM-yyyy"));
            viewHolder.nameView.setText(ledgerFeeTransaction.getName());
            viewHolder.balanceView.setText(Util.formatRupee(mContext, ledgerFeeTransaction.getBalance()));
            viewHolder.classNameView.setText(ledgerFeeTransaction.getClass_name());
            viewHolder.fatherNameView.setText(ledgerFeeTransaction.getFather_name());
            viewHolder.mobileView.setText(ledgerFeeTransaction.getMobile());
            // The receipt number, discount and paid amount each appear with their label only when
            // non-null and non-empty; otherwise both the value and its label are hidden.
            if(ledgerFeeTransaction.getReceipt_no() != null && ledgerFeeTransaction.getReceipt_no().length() > 0) {
                viewHolder.receiptNoView.setText(ledgerFeeTransaction.getReceipt_no());
                viewHolder.receiptNoView.setVisibility(View.VISIBLE);
                viewHolder.receiptNoLabelView.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.receiptNoView.setVisibility(View.GONE);
                viewHolder.receiptNoLabelView.setVisibility(View.GONE);
            }

            if(ledgerFeeTransaction.getDiscount() != null && ledgerFeeTransaction.getDiscount().length() > 0) {
                viewHolder.discountView.setText(Util.formatRupee(mContext, ledgerFeeTransaction.getDiscount()));
                viewHolder.discountView.setVisibility(View.VISIBLE);
                viewHolder.discountLabelView.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.discountView.setVisibility(View.GONE);
                viewHolder.discountLabelView.setVisibility(View.GONE);
            }

            if(ledgerFeeTransaction.getPaid_amount() != null && ledgerFeeTransaction.getPaid_amount().length() > 0) {
                viewHolder.paidAmountView.setText(Util.formatRupee(mContext, ledgerFeeTransaction.getPaid_amount()));
                viewHolder.paidAmountView.setVisibility(View.VISIBLE);
                viewHolder.paidAmountLabelView.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.paidAmountView.setVisibility(View.GONE);
                viewHolder.paidAmountLabelView.setVisibility(View.GONE);
            }
        }
        // The position is stored as the name view's tag on every bind, footer rows included.
        viewHolder.nameView.setTag(position);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fee_ledger_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.session = (TextView) convertView.findViewById(R.id.session);
            holder.openingBalance = (TextView) convertView.findViewById(R.id.opening_balance_value);
            convertView.setTag(holder);
        }
        else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        LedgerFeeTransaction ledgerFeeTransaction = getItem(position);

        holder.session.setTag(position);
        holder.session.setText(ledgerFeeTransaction.getSession());
        // The opening balance is formatted in rupees, like the row amounts.
        holder.openingBalance.setText(Util.formatRupee(mContext, ledgerFeeTransaction.getOpening_balance_value()));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the session's hash, so consecutive rows with the same session share one
        // header; the session must be non-null.
        return getItem(position).getSession().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Caches the session and opening balance views of a header.
     */
    private static class HeaderViewHolder {
        TextView session;
        TextView openingBalance;
    }

    /**
     * One holder serves both kinds of row, covering the ordinary row's header and detail views and
     * the footer totals.
     */
    private static class ViewHolder {
        TextView classNameView;
        TextView fatherNameView;
        TextView mobileView;
        TextView receiptNoView;
        TextView receiptNoLabelView;
        TextView discountView;
        TextView discountLabelView;
        TextView paidAmountView;
        TextView paidAmountLabelView;
        TextView nameView;
        TextView creditView;
        TextView debitView;
        TextView dateView;
        TextView balanceView;
        TextView debitTotalView;
        TextView creditTotalView;
        TextView closingBalanceView;
        TextView dropDownIconView;
        View headerView;
        View transactionDetailView;
        View footerView;
    }
}
