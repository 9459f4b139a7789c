/*
 * Shows a document's pages as images, one fetched page at a time, with a horizontal strip of
 * selectable items below, one per page number. onCreate splits the comma-separated page list, and
 * init asks the presenter for the first page. Each success appends an image to imageStrings and
 * stores it on the bottom bean at the same index. Scrolling to the end of the image list requests
 * the next unfetched page. The next button joins the selected page numbers and sends them through
 * postGC08005, and fileIdSuccess opens an H5 page for the returned fileId.
 */
package com.mobile.mbank.launcher.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.mbank.base.activity.BasePresenterActivity;
import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.adapter.ShowPdfAdapter;
import com.mobile.mbank.launcher.adapter.ShowPdfBottomAdapter;
import com.mobile.mbank.launcher.bean.PdfBean;
import com.mobile.mbank.launcher.presenter.ShowPdfPresenter;
import com.mobile.mbank.launcher.utils.StringUtil;
import com.mobile.mbank.launcher.view.IShowPdfView;
import com.mobile.mbank.template.api.common.util.AmrEnum;
import com.mobile.mbank.template.api.common.util.AmrUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowPdfImageActivity extends BasePresenterActivity<IShowPdfView, ShowPdfPresenter> implements IShowPdfView{

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView imagesRecyclerView;
    TextView tvHasSelected;
    ImageView ivIsSelected;
    RecyclerView listRecyclerView;
    CardView cvShowCode;

    LinearLayoutManager linearLayoutManager;
    LinearLayoutManager bottomLinearLayoutManager;
    List<String> imageStrings;
    List<PdfBean> bottomList;
    ShowPdfAdapter showPdfAdapter;
    ShowPdfBottomAdapter showPdfBottomAdapter;
    private int lastVisibleItem;

    /**
     * Raw comma-separated page numbers from the launching bundle, such as "3,5,7"; pageNos holds
     * them split, and the two are indexed the same way.
     */
    String pageNoes;
    String queryID;
    String infoID;
    TextView tvNext;
    ImageView ivBack;
    String[] pageNos;
    String archiveTypeName;
    String approveDate;
    /*"1" hides the code card, anything else shows it*/
    String showCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pdf_image);
        Bundle imgagebundle = getIntent().getBundleExtra("imgagebundle");

        pageNoes = imgagebundle.getString("pageNo");
        queryID = imgagebundle.getString("queryID");
        infoID = imgagebundle.getString("infoID");
        archiveTypeName = imgagebundle.getString("archiveTypeName");
        approveDate = imgagebundle.getString("approveDate");
        showCode = imgagebundle.getString("showCode");


        // A string without a comma splits to a one-element array, so "4" gives ["4"] and "3,5,7"
        // gives three entries.
        pageNos = pageNoes.split(",");
        init();
    }


    @Override
    protected ShowPdfPresenter CreatePresenter() {
        return new ShowPdfPresenter(this);
    }

    private void init() {
        swipeRefreshLayout = findViewById(R.id.sf_image_refresh);
        imagesRecyclerView = findViewById(R.id.rv_image);
        listRecyclerView = findViewById(R.id.rl_image_bottom);
        tvNext = findViewById(R.id.show_pdf_bottom_next);
        ivBack = findViewById(R.id.iv_back);
        cvShowCode = findViewById(R.id.cv_show_code);

        tvHasSelected = findViewById(R.id.tv_has_selected);
        tvHasSelected.setText("0");
        ivIsSelected = findViewById(R.id.iv_is_selected);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        bottomLinearLayoutManager = new LinearLayoutManager(this);
        bottomLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listRecyclerView.setLayoutManager(bottomLinearLayoutManager);
        // Arguments are in the order left, right, top, bottom, so each strip item gets 15 px at
        // its sides and 2 px above and below.
        listRecyclerView.addItemDecoration(new RecyclerItemDecoration(15,15,2,2));
        imagesRecyclerView.setLayoutManager(linearLayoutManager);

        bottomList = new ArrayList<>();
        // One bean is created per page number; each bean carries the whole page string, not its
        // own page, and the bean at index i stands for pageNos[i].
        if (pageNos!=null&&pageNos.length>0){
            for (int i=0;i<pageNos.length;i++){
                PdfBean bean = new PdfBean();
                bean.setInfoID(infoID);
                bean.setQueryID(queryID);
                bean.setPages(pageNoes);
                bean.setSelected(false);
                bottomList.add(bean);
            }
        }else{
            PdfBean bean = new PdfBean();
            bean.setInfoID(infoID);
            bean.setQueryID(queryID);
            bean.setPages(pageNoes);
            bean.setSelected(false);
            bottomList.add(bean);
        }
        Log.e("showPdf","bottomList:"+bottomList.size());
        showPdfBottomAdapter = new ShowPdfBottomAdapter(this,bottomList);
        // imageStrings is still null here; the adapter is only given a real list through
        // setDataList once the first success arrives.
        showPdfAdapter = new ShowPdfAdapter(this,imageStrings);
        imagesRecyclerView.setAdapter(showPdfAdapter);
        // Pull-to-refresh is switched off; paging is driven by the scroll listener below instead.
        swipeRefreshLayout.setEnabled(false);
        LayoutInflater.from(this).inflate(R.layout.show_pdf_bottom_header,null);
        listRecyclerView.setAdapter(showPdfBottomAdapter);
        imagesRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads lazily: when scrolling stops on the last item, the count of images
                // received so far is the index of the next page to fetch. With pageNos
                // ["3","5","7"] and two images loaded, loadOffset is 2 and page "7" is requested;
                // after the third image arrives, nothing more is fetched.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem +1 == showPdfAdapter.getItemCount()) {
                    if (imageStrings!=null){
                        int loadOffset = imageStrings.size();
                        if (loadOffset<pageNos.length){
                            String pageNo = pageNos[loadOffset];
                            mPresenter.postGC08013(queryID,infoID,pageNo);
                        }

                    }

                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null) {
                    // Kept current on every scroll so that the idle check above compares against
                    // the latest last-visible position.
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }

            }
        });
        //        每次进来获取第一页的内容
        try {
            String page = null;
            // Picks the first page number, so "3,5,7" gives "3" and "4" gives "4"; any exception
            // from the presenter call is only logged.
            if (pageNoes.indexOf(",")!=-1){
                page = pageNos[0];
            }else{
                page = pageNoes;
            }
            mPresenter.postGC08013(queryID,infoID,page);
        } catch (Exception e) {
            Log.e("showPDF",e.getMessage());
        }
        showPdfBottomAdapter.setScrollToPositionListener(new ShowPdfBottomAdapter.ScrollToPositionListener() {
            @Override
            public void scrollToPosition(final int position, boolean isSelected) {
                // The tap's selection is recorded on the bean first. The image list scrolls only
                // if that page's image has already been loaded; tapping the third item while two
                // images exist changes the selection without scrolling.
                PdfBean pdfBean = bottomList.get(position);
                pdfBean.setSelected(isSelected);
                imagesRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageStrings!=null&&imageStrings.size()>position){
                            imagesRecyclerView.scrollToPosition(position);
                        }

                    }
                });
            }
        });
        showPdfBottomAdapter.setUpdateAllSelectedState(new ShowPdfBottomAdapter.UpdateAllSelectedState() {
            @Override
            public void updateState(String selectedSize, boolean ivIsSelectedState, int bgRid) {
                // Lets the strip adapter drive the same counter and select-all icon that the
                // select-all toggle below updates.
                setAllSelectState(selectedSize,ivIsSelectedState,bgRid);
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the selected beans in list order and maps bean index i to pageNos[i];
                // start only marks that the first page has been taken. Selecting items 0 and 2 of
                // "3,5,7" gives "3,7".
                int start = 0;
                String page = null;
                for (int i=0;i<bottomList.size();i++){
                    if (bottomList.get(i).isSelected()){
                        if (start ==0){
                            if (pageNos!=null&&pageNos.length>0){
                                page = pageNos[i];
                            }else{
                                page = pageNoes;
                            }
                            Log.e("showPdf","tvNext:"+i+"===start:"+start);
                            start++;
                        }else{
                            page = page+","+pageNos[i];
                        }

                    }
                }
                Log.e("showPdf","tvNext:page===:"+page);
                // With nothing selected, page stays null, and a toast asks the user to pick a file
                // instead of sending a request.
                if (page ==null){
                    Toast.makeText(ShowPdfImageActivity.this,"请选择相应的文件",Toast.LENGTH_SHORT).show();
                }else{
                    mPresenter.postGC08005(queryID,infoID,page,archiveTypeName,approveDate);
                }

            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivIsSelected.setClickable(true);
        ivIsSelected.setSelected(false);
        ivIsSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 1.获取点击的状态
                 * 2.设置所有的item 点击状态
                 */
                if (ivIsSelected.isSelected()){
                    for (PdfBean bean : bottomList) {
                        bean.setSelected(false);
                    }
                    showPdfBottomAdapter.setDataList(bottomList);

                    setAllSelectState("0",false,R.drawable.show_pdf_select_round);
                }else{
                    for (PdfBean bean : bottomList) {
                        bean.setSelected(true);
                    }
                    showPdfBottomAdapter.setDataList(bottomList);
                    setAllSelectState(bottomList.size()+"",true,R.mipmap.show_pdf_bottom_selected);
                }

            }
        });

        // the code card is hidden only when showCode is "1"
        Log.e("showPDF","showCode:"+showCode);
        if (StringUtil.isNotEmpty(showCode)&&"1".equals(showCode)) {
            cvShowCode.setVisibility(View.GONE);
        }else{
            cvShowCode.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Updates the selected-count text, the select-all icon's selected flag and its background in
     * one place. Both the select-all toggle and the adapter callback call it, so the two always
     * set the same three views together.
     */
    public void setAllSelectState(String selectedSize,boolean ivIsSelectedState,int bgRid){
        tvHasSelected.setText(selectedSize);
        ivIsSelected.setSelected(ivIsSelectedState);
        ivIsSelected.setBackgroundResource(bgRid);
    }
    /**
     * Applies the same fixed offsets, given at construction, to every item in the list it
     * decorates.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

        private int mLeft;
        private int mRight;
        private int mBottom;
        private int mTop;
        public RecyclerItemDecoration(int mLeft, int mRight, int mTop, int mBottom) {
            this.mLeft = mLeft;
            this.mRight = mRight;
            this.mBottom = mBottom;
            this.mTop = mTop;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = mLeft;
            outRect.right = mRight;
            outRect.top = mTop;
            outRect.bottom = mBottom;
            if (parent.getChildPosition(view) == 0) {
            }
        }
    }

    @Override
    public void success(String imageString) {
        dismissProgressDialog();
        if (imageStrings==null){
            imageStrings = new ArrayList<>();
        }
        imageStrings.add(imageString);
        if (bottomList.size()>=imageStrings.size()){
            PdfBean bean = bottomList.get(imageStrings.size()-1);
            bean.setImageData(imageString);
        }

        // Both adapters are refreshed through a post to the main thread rather than directly. This
        // runs on the scheduler thread, often before the view is attached, when a post to the view
        // itself can be lost.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPdfAdapter.setDataList(imageStrings);
                Log.e("showPdf","success++++");
                showPdfBottomAdapter.setDataList(bottomList);
            }
        });

    }

    @Override
    public void failed() {

    }

    @Override
    public void fileIdSuccess(final String fileId) {
        dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AmrUtil.openAmr(ShowPdfImageActivity.this, AmrEnum.HEALTHRECORD,
                        "/enterpriseFiles/bod_enterpriseFiles/verificationCode.html?fileId="+fileId);
            }
        });
    }
}
