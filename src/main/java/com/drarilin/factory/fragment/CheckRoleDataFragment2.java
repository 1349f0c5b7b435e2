/*
 * Shows a searchable list of users for a role, in one of two modes chosen by setData. In add mode
 * (type 0), typed text is sent to the server after a 500 ms pause and the results are listed. In
 * any other mode, the members given to setData are filtered locally by username. Tapping a row
 * flips its select flag and reports the user to the parent CheckRoleOperationFragment through
 * operationList: 0 when selecting and 1 when deselecting. The parent's bottom list comes back
 * through setBottomList, which recomputes the flags so both views agree. setData must run before
 * the view is built, because initData reads type and listBeans.
 */
package com.drarilin.factory.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.drarilin.factory.R;
import com.drarilin.factory.adapter.UserAddAdapter2;
import com.drarilin.factory.adapter.UserRemoveAdapter;
import com.drarilin.factory.model.RoleDetailModel;
import com.drarilin.factory.model.UserBottomModel;
import com.drarilin.factory.model.UserSearchModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import my.function_library.HelperClass.HelperManager;

/**
 * 用于搜索X删除X的全部
 */
public class CheckRoleDataFragment2 extends BaseFragment {
    private LinearLayout ll_search;
    private EditText et_search;
    private ImageView iv_close;
    private RecyclerView rv_content;
    private LinearLayout ll_loading;
    private ImageView title_iv;
    private LinearLayout ll_zwsj;

    /**
     * Every check is type==0 against everything else, so any value other than 0 behaves as the
     * selected-members mode.
     */
    private int type =0;//类型 0 添加X 1 已选成员
    private CheckRoleOperationFragment operationFragment;
    private UserAddAdapter2 userAddAdapter2;
    private UserRemoveAdapter userRemoveAdapter;
    /**
     * Own copy of the list given to setData. The copy is shallow, so the member objects and their
     * select flags are shared with the caller.
     */
    private List<RoleDetailModel.SysUserDTOListBean> listBeans;
    /**
     * Filtered view of listBeans, rebuilt by setSearchList. It holds the same objects as
     * listBeans, and remove-mode taps index into it, so it must match what the adapter shows.
     */
    private List<RoleDetailModel.SysUserDTOListBean> searchList =new ArrayList<>();
    /**
     * Latest bottom list from setBottomList. Search results and member flags are marked selected
     * when their id appears here.
     */
    List<UserBottomModel> list;
    private String roleId;

    /**
     * Static, so it is shared by every instance of this fragment; init resets it to empty each
     * time a view is built. It holds the last text the watcher saw and is the text the delayed
     * search sends.
     */
    public static String searchContent = "";
    private PublicPresenter mPublicPresenter;
    /**
     * Last server search result. Add-mode taps index into it by adapter position.
     */
    List<UserSearchModel> userSearchModels;


    /**
     * Must be called before the view is created. The roleId is sent with each add-mode search.
     */
    public void setData(int type ,List<RoleDetailModel.SysUserDTOListBean> listBeans,String roleId){
        this.type = type;
        this.listBeans=new ArrayList<>();
        this.listBeans.addAll(listBeans);
        this.roleId=roleId;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from( getActivity()).inflate( R.layout.fragment_check_role_data_fragment2, null );
        init( view );
        return view;
    }
    private void init(View view) {
        // The cast requires the parent fragment to be a CheckRoleOperationFragment; any other
        // parent makes it throw ClassCastException.
        operationFragment = (CheckRoleOperationFragment) getParentFragment();
        searchContent="";
        ll_search= view.findViewById( R.id.ll_search );
        et_search= view.findViewById( R.id.et_search );
        iv_close= view.findViewById( R.id.iv_close );
        rv_content= view.findViewById( R.id.rv_personnel );
        ll_loading= view.findViewById( R.id.ll_loading );
        title_iv= view.findViewById( R.id.title_iv );
        ll_zwsj= view.findViewById( R.id.ll_zwsj );
        // Request progress, results and failures from the presenter all arrive in MyIBaseListener
        // below.
        mPublicPresenter=new PublicPresenter(this,getContext(),MyIBaseListener);
        ll_search.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开键盘
                HelperManager.getInputMethodHelper().showInputMethod( et_search,getActivity() );
            }
        } );

        et_search.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(searchContent)){
                    searchContent = s.toString();//存onTextChanged前的内容 加入这一步判断用来实现onTextChanged前后都为相同字符，不刷新的功能
                    if(type==0){
                        //添加
                        getMyHandler().removeCallbacks( MyRunnable );
                        if(!TextUtils.isEmpty(searchContent)){
                            iv_close.setVisibility( View.VISIBLE );
                            getMyHandler().postDelayed( MyRunnable , 500);
                        }else{
                            // Empty text in add mode sends no request. Because the pending post
                            // was removed above, clearing within 500 ms also cancels a search
                            // already queued.
                            rv_content.setVisibility( View.GONE );
                            iv_close.setVisibility( View.GONE );
                            ll_zwsj.setVisibility( View.VISIBLE );
                        }
                    }else{
                        //删除
                        if(!TextUtils.isEmpty(searchContent)){
                            iv_close.setVisibility( View.VISIBLE );
                            setSearchList();
                            userRemoveAdapter.setData(searchList);
                            userRemoveAdapter.notifyDataSetChanged();
                        }else{
                            // Clearing the text in remove mode shows the full listBeans again,
                            // through searchList, which the taps read.
                            setSearchList();
                            rv_content.setVisibility( View.VISIBLE );
                            iv_close.setVisibility( View.GONE );
                            ll_zwsj.setVisibility( View.GONE );
                            userRemoveAdapter.setData(searchList);
                            userRemoveAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        } );

        iv_close.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged. That hides the list in add mode and
                // restores the full member list in the other mode.
                et_search.setText("");
                HelperManager.getInputMethodHelper().hideInputMethod( getActivity() );
            }
        } );
        initData();
    }

    public void initData(){
        iv_close.setVisibility( View.GONE );
        ll_loading.setVisibility( View.GONE );
        // Starts with the empty view showing. Add mode keeps it until a search returns rows.
        ll_zwsj.setVisibility( View.VISIBLE );
        rv_content.setVisibility( View.GONE );
        // Glide plays the shared loading image in title_iv, the image inside the loading view that
        // before() shows.
        Glide.with( getContext() ).load( com.drarilin.publiclib.R.mipmap.img_loading ).into(title_iv);
        if(type==0){
            HelperManager.getInputMethodHelper().showInputMethod( et_search,getActivity() );
        }
        userAddAdapter2 = new UserAddAdapter2( getContext() );
        userAddAdapter2.setUserAddClickListener( new UserAddAdapter2.UserAddClickListener() {
            @Override
            public void onClick(int position) {
                // The position indexes userSearchModels, which is the list last handed to
                // userAddAdapter2, so the two stay aligned.
                UserSearchModel userAddModel = userSearchModels.get( position );
                if(userAddModel.select){
                    userAddModel.select =false;
                    UserBottomModel bottomModel =new UserBottomModel();
                    bottomModel.id = userAddModel.userId;
                    bottomModel.username = userAddModel.name;
                    bottomModel.headPortrait = userAddModel.headPortrait;
                    operationFragment.operationList(1,bottomModel);
                }else{
                    userAddModel.select =true;
                    UserBottomModel bottomModel =new UserBottomModel();
                    bottomModel.id = userAddModel.userId;
                    bottomModel.username = userAddModel.name;
                    bottomModel.headPortrait = userAddModel.headPortrait;
                    operationFragment.operationList(0,bottomModel);
                }
                // Writes back the same object it just toggled. The refresh then redraws that row
                // with its new flag.
                userSearchModels.set( position,userAddModel );
                userAddAdapter2.setData(userSearchModels);
                userAddAdapter2.notifyDataSetChanged();
            }
        } );
        userRemoveAdapter = new UserRemoveAdapter( getContext() );
        userRemoveAdapter.setUserRemoveClickListener( new UserRemoveAdapter.UserRemoveClickListener() {
            @Override
            public void onClick(int position) {
                RoleDetailModel.SysUserDTOListBean sysUserDTOListBean = searchList.get( position );
                if(sysUserDTOListBean.select){
                    sysUserDTOListBean.select =false;
                    UserBottomModel bottomModel =new UserBottomModel();
                    //放在底部的是类型一致的数据，所以取值方式一致
                    bottomModel.id = sysUserDTOListBean.id;
                    bottomModel.username = sysUserDTOListBean.username;
                    bottomModel.headPortrait = sysUserDTOListBean.headPortrait;
                    operationFragment.operationList(1,bottomModel);
                }else{
                    sysUserDTOListBean.select =true;
                    UserBottomModel bottomModel =new UserBottomModel();
                    //放在底部的是类型一致的数据，所以取值方式一致
                    bottomModel.id = sysUserDTOListBean.id;
                    bottomModel.username = sysUserDTOListBean.username;
                    bottomModel.headPortrait = sysUserDTOListBean.headPortrait;
                    operationFragment.operationList(0,bottomModel);
                }
                //当前模块改数据
                for (int i = 0; i < listBeans.size(); i++) {
                    if(sysUserDTOListBean.id.equals(listBeans.get( i ).id)){
                        listBeans.set( i,sysUserDTOListBean );
                    }
                }

                // Rebuilding with the current searchContent keeps the filter the user typed.
                setSearchList();
                userRemoveAdapter.setData(searchList);
                userRemoveAdapter.notifyDataSetChanged();
            }
        } );

        LinearLayoutManager manager = new LinearLayoutManager( getContext() );
        rv_content.setLayoutManager( manager );
        if(type==0){
            rv_content.setAdapter(userAddAdapter2);
        }else{
            // Selected mode lists every member at once, because searchContent was reset to empty
            // in init.
            rv_content.setAdapter(userRemoveAdapter);
            //刷新
            setSearchList();
            userRemoveAdapter.setData(searchList);
            userRemoveAdapter.notifyDataSetChanged();

            ll_zwsj.setVisibility( View.GONE );
            rv_content.setVisibility( View.VISIBLE );

        }


    }

    /**
     * Only state 1 triggers a resync; any other state just stores list. Each item's flag becomes
     * true only if its id is in list. For example, if list holds u1 and u3, then search rows u1
     * and u2 end up selected and unselected.
     */
    public void setBottomList(int state,List<UserBottomModel> list){
        this.list=list;
        if(state==1){
            if(type==0){
                //当前模块改数据 userSearchModels
                if(userSearchModels!=null&&userSearchModels.size()>0){
                    for (int i = 0; i < userSearchModels.size(); i++) {
                        UserSearchModel userAddModel = userSearchModels.get( i );
                        userAddModel.select=false;
                        for (int j = 0; j < list.size(); j++) {
                            if(list.get( j ).id.equals(userSearchModels.get( i ).userId)){
                                userAddModel.select=true;
                            }
                        }
                        userSearchModels.set( i,userAddModel );
                    }
                }
                // Runs even when there are no search results, so the adapter is handed whatever
                // userSearchModels currently is.
                userAddAdapter2.setData(userSearchModels);
                userAddAdapter2.notifyDataSetChanged();
            }else{
                if(listBeans!=null&&listBeans.size()>0){
                    for (int i = 0; i < listBeans.size(); i++) {
                        RoleDetailModel.SysUserDTOListBean sysUserDTOListBean = listBeans.get( i );
                        sysUserDTOListBean.select=false;
                        for (int j = 0; j < list.size(); j++) {
                            if(list.get( j ).id.equals(sysUserDTOListBean.id)){
                                sysUserDTOListBean.select=true;
                            }
                        }
                        listBeans.set( i,sysUserDTOListBean );
                    }
                }
                // Rebuilds searchList so the shown rows and the indexes used by taps reflect the
                // new flags.
                setSearchList();
                userRemoveAdapter.setData(searchList);
                userRemoveAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs 500 ms after the last text change. It reads searchContent at that moment, not the text
     * typed when it was posted.
     */
    Runnable MyRunnable = new Runnable() {
        public void run() {
            if(type==0){
                mPublicPresenter.newRoleUserSearch(searchContent,roleId);
            }
        }
    };

    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String url) {
            // While a request is in flight, only the loading view is visible.
            rv_content.setVisibility( View.GONE );
            ll_loading.setVisibility( View.VISIBLE );
            ll_zwsj.setVisibility( View.GONE );
        }

        @Override
        public void sucess(String url, String result) {
            switch (url){
                case "/newRole/user/search":
                    ll_loading.setVisibility( View.GONE );
                    JSONObject json = JsonResultUtils.parseJson( result );
                    if(json!=null) {
                        // If getParms returns null, the result is used without comparing it to the
                        // current text.
                        Map<String, String> parms = getParms();
                        // 只处理与当前搜索内容一致的结果
                        if(parms==null||searchContent.equals(parms.get("content"))){
                            userSearchModels = HelperManager.getEntityHelper().toListEntity(json.getString("data"),new TypeReference<LinkedList<UserSearchModel>>(){});
                            // An empty or unparsed data array counts as no data and shows the
                            // empty view.
                            if(userSearchModels!=null&&userSearchModels.size()!=0) {
                                ll_zwsj.setVisibility( View.GONE );
                                rv_content.setVisibility( View.VISIBLE );
                                //分析成员应该不加入的，让他不加入 根据list
                                if(list.size()>0){
                                    for (int i = 0; i < userSearchModels.size(); i++) {
                                        for (int j = 0; j < list.size(); j++) {
                                            if(list.get( j ).id.equals(userSearchModels.get( i ).userId)){
                                                UserSearchModel userAddModel = userSearchModels.get( i );
                                                userAddModel.select=true;
                                                userSearchModels.set( i,userAddModel );
                                            }
                                        }
                                    }
                                }

                            }else{
                                //没数据
                                ll_zwsj.setVisibility( View.VISIBLE );
                                rv_content.setVisibility( View.GONE );
                            }
                            //根据内容刷新
                            userAddAdapter2.setData(userSearchModels);
                            userAddAdapter2.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }

        @Override
        public void error(String url, Exception e) {
            // On failure the loading view gives way to the empty view, since before() hid the
            // list.
            ll_loading.setVisibility( View.GONE );
            ll_zwsj.setVisibility( View.VISIBLE );
        }
    };


    /**
     * Rebuilds searchList from listBeans using searchContent, then switches between the list and
     * the empty view.
     */
    private void setSearchList(){
        //设置
        searchList.clear();
        for (int i = 0; i < listBeans.size(); i++) {
            RoleDetailModel.SysUserDTOListBean sysUserDTOListBean = listBeans.get( i );
            //搜索
            if(TextUtils.isEmpty(searchContent)){
                searchList.add(sysUserDTOListBean);
            }else{
                // While filtering, a member with a null username is skipped, never matched.
                if (sysUserDTOListBean.username==null) {
                }else{
                    // The match is case-sensitive and finds the text anywhere in the name. For
                    // example, "Li" matches "Lina" and "Oli" but not "lina".
                    if(sysUserDTOListBean.username.contains(searchContent)){
                        searchList.add(sysUserDTOListBean);
                    }
                }
            }
        }
        // When nothing matches, the empty view replaces the list in the same call. This keeps the
        // visibility in line with searchList for every caller.
        if(searchList.size()==0){
            ll_zwsj.setVisibility( View.VISIBLE );
            rv_content.setVisibility( View.GONE );
        }else{
            ll_zwsj.setVisibility( View.GONE );
            rv_content.setVisibility( View.VISIBLE );
        }
    }
}
