/*
 * Forwards each PagerAdapter method it overrides to the wrapped adapter unchanged, including
 * observer registration. Subclasses can override single methods while the rest keep the delegate's
 * behaviour.
 */
package com.live.youstats.adapters;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter that forwards every call to a wrapped PagerAdapter
 */
public class PagerAdapterWrapper extends PagerAdapter {
    /**
     * Final and assigned once in the constructor, so every forwarded call reaches the same
     * adapter.
     */
    private final PagerAdapter delegate;

    /**
     * Protected, so only subclasses or code in this package can create a wrapper.
     */
    protected PagerAdapterWrapper(PagerAdapter delegate) {
        this.delegate = delegate;
    }

    public PagerAdapter getDelegate() {
        return delegate;
    }

    @Override
    public int getItemPosition(Object object) {
        return this.delegate.getItemPosition(object);
    }

    @Override
    public Parcelable saveState() {
        // saveState and restoreState both go to the delegate, so the Parcelable stays in the
        // delegate's own format.
        return this.delegate.saveState();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return this.delegate.instantiateItem(container, position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        // Observers are registered on the delegate, not on this wrapper, so the delegate's
        // notifyDataSetChanged reaches them directly.
        this.delegate.registerDataSetObserver(dataSetObserver);

    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        this.delegate.restoreState(parcelable, classLoader);

    }

    @Override
    public void startUpdate(ViewGroup container) {
        this.delegate.startUpdate(container);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        this.delegate.destroyItem(container, position, object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return this.delegate.isViewFromObject(view, object);
    }

    @Override
    public int getCount() {
        // Positions are passed through unchanged here and in instantiateItem, destroyItem,
        // setPrimaryItem, getPageTitle and getPageWidth. A subclass that remaps positions has to
        // override all of them consistently.
        return this.delegate.getCount();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        this.delegate.unregisterDataSetObserver(dataSetObserver);

    }

    @Override
    public void finishUpdate(ViewGroup container) {
        this.delegate.finishUpdate(container);

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        this.delegate.setPrimaryItem(container, position, object);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.delegate.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return this.delegate.getPageWidth(position);
    }
}
