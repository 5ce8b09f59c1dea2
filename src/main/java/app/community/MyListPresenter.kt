/*
 * Connects the channel-list view and a ChannelRepository: each LotteryListView call becomes a
 * repository request, and results are pushed to the attached EntityListCallback. The repository is
 * created in attachView, so calls made before attaching do nothing.
 */
package app.community

import app.data.contract.ChannelRepository
import app.data.repository.ChannelRepositoryImpl
import app.lottery.contract.LotteryListView
import com.pelmebex.kotlin.model.entity.ChannelEntity
import com.pelmebex.kotlin.view.callback.EntityListCallback

class MyListPresenter : LotteryListView{
    var view: EntityListCallback? = null
        private set
    private var model: ChannelRepository? = null


    override fun appendLotteries(myList: ArrayList<ChannelEntity>) {
        model?.fetchAllChannels(object : ChannelRepository.ChannelCallback {
            override fun onLoaded(data: ArrayList<ChannelEntity>) {
                // Removes channels already in myList, matched by equals, and appends the rest; for
                // example, all [A, B, C] with mine [B] gives [A, C]. An empty fetch sends nothing,
                // but a fetch whose items are all in myList sends an empty list. Errors are
                // ignored.
                if (data.size != 0) {
                    // 去掉已在我的列表中的频道
                    for (item in myList) {
                        if (data.contains(item))
                            data.remove(item)
                    }
                    view?.onEntitiesAppended(data)
                }
            }
            override fun onError(requestCode: Int, obj: Any?, extra: Any?) {

            }
        })
    }

    override fun showLotteries(list: ArrayList<ChannelEntity>) {
        model?.saveMyChannels(list)
    }

    override fun showEmpty() {
        model?.loadDefaultChannels(object : ChannelRepository.ChannelsCallback{
            override fun onLoaded(data: ArrayList<ChannelEntity>) {
                view?.onEntitiesLoaded(data)
            }
        })
    }

    override fun detachView() {
        this.view = null
    }

    override fun attachView(view: EntityListCallback?) {
        this.view = view
        this.model = ChannelRepositoryImpl()
    }
}
