// Stand-in for taobe.tec.jcc.JChineseConvertor (JCC, no Maven coordinates): converts Simplified and
// Traditional Chinese character by character with a small table of common characters (432 pairs);
// characters outside the table are kept as they are.
package taobe.tec.jcc;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts text one character at a time through a built-in table and keeps any character the table
 * lacks. Unlike JCC, which reads its conversion tables from resource files, this stub reads
 * nothing, so getInstance never throws IOException and only the characters in its table are
 * converted.
 */
public class JChineseConvertor {

    private static final String SIMPLIFIED =
            "这个们来时说国对过会还没发开关问题样见经实现进长东车马门间与为习书买卖乱云亚产亲认让记讲许论设语请读课谁调谢贵费资边达运远连选钱错闻阳际陆难电页顶项须预领头颜风飞馆养鱼鸟黄点龙齐网络线练组织细终给统继续绿编总万无从业两严丰丽举义乐乡争亏亿仅价众优伟传伤体儿党兰兴内写军农决况净减处击创删别则刚动务办劳势区医华协单历压县参双变号吗员听响团园围图圆场坏块坚备复够夺奋奖妈宝审宫宽导寿将尔层岁岛币师带帮庆库应废张弹强归录忆忧怀态恶惊惯愿戏战户执扩扫扬护报担拥择挂换据摆敌数断旧显晓术机杀杂权条极构标树桥检楼欢气汇汉汤泽洁浅测济浓涛温满灭灯灵灾炉烂烟热爱爷独猪献环画疗盐监盖盘矿码确礼离种积称稳穷笔简粮紧红约级纪纯纸结绝维缘罗职联聪肠肤胜脑脚脸艺节苏药获营蓝虽补装观规觉计订讨训议讯访证评识诉词译试诗诚话该详误谈谓贝负财责败货质购贴贸赛赞赶践转轮软轻较辆输辞迁迟适递遗邮释针钟钢铁银锁锅镜闭闹阅队阴阵阶陈险随隐静韩顺顾频额饭饮饱驾验骑鸡麦齿龄后里么广厂卫乌专丝叶欧湾台视帐";
    private static final String TRADITIONAL =
            "這個們來時說國對過會還沒發開關問題樣見經實現進長東車馬門間與為習書買賣亂雲亞產親認讓記講許論設語請讀課誰調謝貴費資邊達運遠連選錢錯聞陽際陸難電頁頂項須預領頭顏風飛館養魚鳥黃點龍齊網絡線練組織細終給統繼續綠編總萬無從業兩嚴豐麗舉義樂鄉爭虧億僅價眾優偉傳傷體兒黨蘭興內寫軍農決況淨減處擊創刪別則剛動務辦勞勢區醫華協單歷壓縣參雙變號嗎員聽響團園圍圖圓場壞塊堅備復夠奪奮獎媽寶審宮寬導壽將爾層歲島幣師帶幫慶庫應廢張彈強歸錄憶憂懷態惡驚慣願戲戰戶執擴掃揚護報擔擁擇掛換據擺敵數斷舊顯曉術機殺雜權條極構標樹橋檢樓歡氣匯漢湯澤潔淺測濟濃濤溫滿滅燈靈災爐爛煙熱愛爺獨豬獻環畫療鹽監蓋盤礦碼確禮離種積稱穩窮筆簡糧緊紅約級紀純紙結絕維緣羅職聯聰腸膚勝腦腳臉藝節蘇藥獲營藍雖補裝觀規覺計訂討訓議訊訪證評識訴詞譯試詩誠話該詳誤談謂貝負財責敗貨質購貼貿賽贊趕踐轉輪軟輕較輛輸辭遷遲適遞遺郵釋針鐘鋼鐵銀鎖鍋鏡閉鬧閱隊陰陣階陳險隨隱靜韓順顧頻額飯飲飽駕驗騎雞麥齒齡後裡麼廣廠衛烏專絲葉歐灣臺視帳";

    private static JChineseConvertor instance;

    private final Map<Character, Character> s2t = new HashMap<>();
    private final Map<Character, Character> t2s = new HashMap<>();

    private JChineseConvertor() {
        for (int i = 0; i < SIMPLIFIED.length(); i++) {
            s2t.put(SIMPLIFIED.charAt(i), TRADITIONAL.charAt(i));
            t2s.put(TRADITIONAL.charAt(i), SIMPLIFIED.charAt(i));
        }
    }

    /** The library loads its tables here, hence the IOException of its signature. */
    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    public String s2t(String text) {
        return convert(text, s2t);
    }

    public String t2s(String text) {
        return convert(text, t2s);
    }

    private static String convert(String text, Map<Character, Character> table) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            Character c = table.get(text.charAt(i));
            sb.append(c != null ? c : text.charAt(i));
        }
        return sb.toString();
    }
}
