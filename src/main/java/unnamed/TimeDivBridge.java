package unnamed;

import com.alvavia.lib.glwidgets.treelist.TimeDivNode;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Интерфейс узла, способного принять информацию о делениях
 * и напечатать их на таймлайне.
 */
public interface TimeDivBridge {
    /**
     * Обновить информацию о делениях на таймлайне.
     * Для каждого устройства использкется очередь
     * событий в момент наступления которых должны быть деления.
     * @param firstSeen момент времени до которого
     *                  не нужно генерировать события.
     * @param lastSeen момент времени начиная с которого
     *                 не нужно генерировать события.
     * @param idSet идентификаторы устройств выбранных на таймлайне.
     * @param events содержит по списку событий для каждого из устройств
     *               в момент наступления которых должны быть нарисованы деления.
     */
    void updateTimeDivs(int firstSeen, int lastSeen, Set<Integer> idSet, Map<Integer, List<Event>> events);

    /**
     * @param node выбранное устройство или расширитель
     * @param devIds идентификаторы устройств на таймлайне.
     */
    List<Event> getTimeDivData(TimeDivNode node, Collection<Integer> devIds);

    /** Пересчитать таймлайн */
    void refresh();
}
